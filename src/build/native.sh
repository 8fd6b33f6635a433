#!/usr/bin/env bash
# Builds the stand-in native audio library (stubs/native) with gcc into target/native.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target/native/libelpaudio.so
src=stubs/native/elpaudio.c
[ -f "$out" ] && [ "$out" -nt "$src" ] && exit 0
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" "$src" -o "$out" -lmpg123 -lmp3lame -lm
