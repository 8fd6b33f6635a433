/*
 * Splits each question item into text pieces and blank markers with regular expressions, then
 * joins the pieces of all items in order. Plain strings recognise underscore runs, empty bracket
 * pairs, a square box and circle characters as blanks; LaTeX items also recognise fractions with
 * an empty numerator, denominator or both, which become FractionBlank. If no blank was found and
 * the last piece ends with "=", a blank is appended before the list is wrapped in a MathQuestion.
 */
package com.iflytek.icola.lib_base.math.parse;

import com.iflytek.icola.lib_base.math.MathQuestion;
import com.iflytek.icola.lib_utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 题目解析
 */
public final class MathContentsParse {

  /**
   * 题目解析处理成题目格式需要的内容
   */
  public static <T extends IMathContent> MathQuestion parseMathContents(List<T> list, @MathConstants.MathType int type) {
    // Empty input goes straight to MathQuestion without parsing.
    if (CommonUtils.isEmpty(list)) {
      return new MathQuestion(list);
    }

    List<IMathContent> contents = new ArrayList<>();
    for (T item : list) {
      List<IMathContent> myList;
      if (item.isLaTex()) {
        // LaTex 串
        myList = parseLaTexContent(item, type);
      } else {
        // 普通字符串
        myList = parseStringContent(item, type);
      }
      if (!CommonUtils.isEmpty(list)) {
        contents.addAll(myList);
      }
    }
    // Runs before wrapping, since it may append to contents.
    checkNoBlank(contents, type);
    return new MathQuestion(contents);
  }


  /**
   * 普通字符串填空处理
   */
  private static List<IMathContent> parseStringContent(IMathContent item, @MathConstants.MathType int type) {
    List<IMathContent> list = new ArrayList<>();
    if (item == null) {
      return list;
    }
    String content = item.content();
    if (content == null) {
      return list;
    }

    final int textLen = content.length();
    // Blanks are underscore runs, empty round brackets (ASCII or full-width, optionally with \left
    // or \right and spaces), a square box, or circle characters. For "3+___=5" the loop yields
    // "3+", a MathBlank, then "=5".
    Pattern tagPattern =
        Pattern.compile(String.format("%s|%s|%s|%s",
            "_+",
            "(\\\\left\\s*)?[\\(|（]\\s*(\\\\right\\s*)?[\\)|）]",
            "□",
            "〇|○"));
    Matcher tagMatcher = tagPattern.matcher(content);

    int tagEnd = 0;
    int tagStart;
    while (tagMatcher.find()) {
      tagStart = tagMatcher.start();
      // Text before a blank is emitted unless the very first match starts at 0; two blanks further
      // along with nothing between them produce an empty text piece.
      if (tagEnd != 0 || tagStart != 0) {
        String range = content.subSequence(tagEnd, tagStart).toString();
        list.add(new MathContent(range));
      }
      MathBlank mathBlank = new MathBlank(type);
      list.add(mathBlank);
      tagEnd = tagMatcher.end();
    }
    // With no match the whole string is one text piece; trailing text after the last blank is
    // added only when it is not empty.
    if (tagEnd == 0) {
      list.add(new MathContent(content));
    } else if (tagEnd < textLen) {
      list.add(new MathContent(content.subSequence(tagEnd, textLen).toString()));
    }

    return list;
  }

  /**
   * LaTex 串填空的处理
   */
  private static List<IMathContent> parseLaTexContent(IMathContent item, @MathConstants.MathType int type) {
    List<IMathContent> list = new ArrayList<>();
    if (item == null) {
      return list;
    }
    String content = item.content();
    if (content == null) {
      return list;
    }

    final int textLen = content.length();
    Pattern tagPattern =
        Pattern.compile(String.format("%s|%s|%s",
            "〇|○",
            "(\\\\left\\s*)?[\\(|（]\\s*(\\\\right\\s*)?[\\)|）]",
            String.format("%s|%s|%s",
                "\\\\frac\\s*\\{\\s*(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)\\s*\\}\\s*\\{\\s*(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)\\s*\\}",
                "\\\\frac\\s*\\{\\s*(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)\\s*\\}\\s*\\{(\\s*[^(\\\\left\\s*)?\\(\\s*(\\\\right *)?\\)]\\s*)*\\}",
                "\\\\frac\\s*\\{(\\s*[^(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)]\\s*)*\\}\\s*\\{\\s*(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)\\s*\\}")));
    Matcher tagMatcher = tagPattern.matcher(content);

    String tagContent;
    // numeratorPattern matches a fraction whose two parts are both empty brackets,
    // denominatorPattern an empty numerator over a filled denominator, and fractionPattern a
    // filled numerator over an empty denominator.
    Pattern numeratorPattern = Pattern.compile("\\\\frac\\s*\\{\\s*(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)\\s*\\}\\s*\\{\\s*(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)\\s*\\}");
    Pattern denominatorPattern = Pattern.compile("\\\\frac\\s*\\{\\s*(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)\\s*\\}\\s*\\{(\\s*[^(\\\\left\\s*)?\\(\\s*(\\\\right *)?\\)]\\s*)*\\}");
    Pattern fractionPattern = Pattern.compile("\\\\frac\\s*\\{(\\s*[^(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)]\\s*)*\\}\\s*\\{\\s*(\\\\left\\s*)?\\(\\s*(\\\\right\\s*)?\\)\\s*\\}");

    int tagEnd = 0;
    int tagStart;
    while (tagMatcher.find()) {
      tagStart = tagMatcher.start();
      if (tagEnd != 0 || tagStart != 0) {
        String range = content.subSequence(tagEnd, tagStart).toString();
        list.add(new MathContent(range, true));
      }
      tagContent = tagMatcher.group();
      // 分数填空
      if (numeratorPattern.matcher(tagContent).matches()) {
        list.add(new FractionBlank());
      } else if (denominatorPattern.matcher(tagContent).matches()) {
        // For "\frac{()}{3}" the text between the last "{" and the last "}" is "3", giving
        // FractionBlank(true, "3").
        String denominator = tagContent.substring(tagContent.lastIndexOf("{") + 1, tagContent.lastIndexOf("}")).trim();
        list.add(new FractionBlank(true, denominator));
      } else if (fractionPattern.matcher(tagContent).matches()) {
        // For "\frac{2}{()}" the text between the first "{" and the first "}" is "2", giving
        // FractionBlank(false, "2").
        String numerator = tagContent.substring(tagContent.indexOf("{") + 1, tagContent.indexOf("}")).trim();
        list.add(new FractionBlank(false, numerator));
      } else {
        // Any other match, such as an empty bracket pair or a circle, becomes an ordinary blank.
        MathBlank mathBlank = new MathBlank(type);
        list.add(mathBlank);
      }
      tagEnd = tagMatcher.end();
    }
    if (tagEnd == 0) {
      list.add(new MathContent(content, true));
    } else if (tagEnd < textLen) {
      list.add(new MathContent(content.subSequence(tagEnd, textLen).toString(), true));
    }

    return list;
  }

  private static void checkNoBlank(List<IMathContent> contents, @MathConstants.MathType int type) {
    if (contents.isEmpty()) {
      return;
    }

    boolean noBlank = true;
    for (IMathContent content : contents) {
      if (content.isMathBlank()) {
        noBlank = false;
        break;
      }
    }

    // 没有填空且以等号结尾时，末尾补一个填空
    if (noBlank) {
      // Only the last piece is examined; for "1+2=" with no blank found, one MathBlank of the
      // given type is appended.
      IMathContent lastContent = contents.get(contents.size() - 1);
      String text = lastContent.content();
      if (text != null && text.endsWith("=")) {
        contents.add(new MathBlank(type));
      }
    }
  }

  /**
   * Text piece produced by the parser; the flag records whether it was cut from a LaTeX item.
   */
  private static class MathContent extends MathContentBase {
    String mContent;
    boolean mIsLaTex;

    MathContent(String content) {
      this(content, false);
    }

    MathContent(String content, boolean isLaTex) {
      this.mContent = content;
      this.mIsLaTex = isLaTex;
    }

    @Override
    public String content() {
      return mContent;
    }

    @Override
    public boolean isLaTex() {
      return mIsLaTex;
    }
  }

  /**
   * Private constructor; the class is used only through its static method.
   */
  private MathContentsParse() {}
}
