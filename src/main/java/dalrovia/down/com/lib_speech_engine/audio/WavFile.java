/*
 * Streams mono 16-bit PCM audio into a file named after the set path plus ".tmp", keeping a
 * 44-byte WAV header at the front that is rewritten after every write, so the header sizes always
 * match the data written so far. setPcmPath must come before openPcmFile. Reopening a longer file
 * reads its RIFF size back to find where appending resumes. writePcmFile does nothing while no
 * file is open.
 */
package dalrovia.down.com.lib_speech_engine.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFile {

    /**
     * Offset where audio data begins; also the total length of a header-only file.
     */
    public static final int WAVE_FORMAT_SIZE = 44;//wav文件头固定大小

    public void setPcmPath(String pPath){
        mPath=pPath;
    }
    public String getPcmPath(){
        return mPath;
    }
    public String getPcmTmpFile(){
        return mPath+".tmp";
    }

    public long getCurrentPosition(){
        return mCurrentPosition;
    }

    public void openPcmFile(){
        closePcmFile();
        if(StringUtils.isEmpty(mPath)){
            return;
        }
        try {
            mStreamFile=new RandomAccessFile(getPcmTmpFile(),"rw");
            // A file of 44 bytes or fewer is treated as new, so a fresh header is written and data
            // starts at offset 44.
            if(mStreamFile.length()<=WAVE_FORMAT_SIZE){
                mCurrentPosition=WAVE_FORMAT_SIZE;
                writeWaveFormat();
            }else {
                readWaveFormat();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Reopens the file to learn its current end, then moves the end back only if pNewPos lies
     * strictly between 44 and that end. For example, 1044 with an end of 2044 gives a data size of
     * 1000. Only the header sizes change; the file is left closed.
     */
    public void resizePcmSize(long pNewPos){
        closePcmFile();
        openPcmFile();
        if(pNewPos>WAVE_FORMAT_SIZE&&pNewPos<mCurrentPosition){
            mCurrentPosition=pNewPos;
            writeWaveFormat();
        }
        closePcmFile();
    }
    public void closePcmFile(){
        if(mStreamFile!=null){
            RandomAccessFile file=mStreamFile;
            // The field is cleared before closing, so later calls see no open file.
            mStreamFile=null;
            FileUtils.closeCloseable(file);
        }
    }
    public void writePcmFile(byte[] pBuffer,int pSize){
        try {
            if(mStreamFile!=null){
                mStreamFile.write(pBuffer,0,pSize);
                // The new file pointer becomes the end of the data, and both header size fields
                // follow it.
                mCurrentPosition=mStreamFile.getFilePointer();
                writeWaveFormat();
            }
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    private void readWaveFormat(){
        try {
            mStreamFile.seek(4);
            // The RIFF size at offset 4 counts the bytes after the first 8, so a stored 2036 gives
            // an end position of 2044.
            mCurrentPosition=readInt(mStreamFile)+8;
            // A size outside the header-to-file-length range resets the file to an empty data
            // section.
            if(mCurrentPosition<WAVE_FORMAT_SIZE||mCurrentPosition>mStreamFile.length()){
                mCurrentPosition=WAVE_FORMAT_SIZE;
                writeWaveFormat();
            }else{
                mStreamFile.seek(mCurrentPosition);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void writeWaveFormat(){
        try {
            //riff
            mStreamFile.seek(0);
            mStreamFile.writeBytes("RIFF");
            writeInt(mStreamFile,(int)(mCurrentPosition-8));
            //wave fmt
            mStreamFile.writeBytes("WAVEfmt ");
            writeInt(mStreamFile,16);
            writeShort(mStreamFile,1);
            //单通道
            writeShort(mStreamFile,1);
            //采样率
            writeInt(mStreamFile,16000);
            // Byte rate is 16000 samples per second times 2 bytes per sample, which is 32000.
            writeInt(mStreamFile,32000);
            //位深
            writeShort(mStreamFile,2);
            writeShort(mStreamFile,16);
            //pcm data
            mStreamFile.writeBytes("data");
            writeInt(mStreamFile,(int)(mCurrentPosition-WAVE_FORMAT_SIZE));
            // Leaves the pointer at the end of the data so the next write appends.
            mStreamFile.seek(mCurrentPosition);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Writes the value little-endian, as WAV requires: the lowest byte goes first.
     */
    private final void writeInt(RandomAccessFile pFile,int pValue)throws IOException{
        byte[] bytes=new byte[4];
        bytes[3]=(byte)(pValue>>24);
        bytes[2]=(byte)(pValue>>16);
        bytes[1]=(byte)(pValue>>8);
        bytes[0]=(byte)(pValue);
        pFile.write(bytes,0,bytes.length);
    }
    private final int readInt(RandomAccessFile pFile)throws IOException{
        byte[] bytes=new byte[4];
        pFile.read(bytes,0,bytes.length);
        return ((bytes[3]&0xff)<<24)+((bytes[2]&0xff)<<16)+
                ((bytes[1]&0xff)<<8)+(bytes[0]&0xff);
    }
    private final void writeShort(RandomAccessFile pFile,int pValue)throws IOException{
        byte[] bytes=new byte[2];
        bytes[1]=(byte)(pValue>>8);
        bytes[0]=(byte)(pValue);
        pFile.write(bytes,0,bytes.length);
    }


    private String mPath="";
    private RandomAccessFile mStreamFile=null;
    /**
     * Absolute file offset of the end of the audio data, header included.
     */
    private long mCurrentPosition=0;
}
