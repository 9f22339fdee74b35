/*
 * Copy helpers between files, byte and character streams, byte arrays and strings, each using a
 * 4096-element buffer. Every copy method closes the streams or writers it receives, even on
 * failure. Errors from closing are only logged as warnings, while read and write errors propagate
 * to the caller. The file and byte-array overloads wrap their arguments in streams and delegate to
 * the stream copy. copyToByteArray and copyToString collect the result in memory through the same
 * copy methods.
 */
package com.aldero.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class FileCopyUtil
{
    /**
     * Log tag for the warnings written when a close fails.
     */
    private static final String TAG = FileCopyUtil.class.getSimpleName();

    /**
     * Buffer length, counted in bytes for streams and in characters for readers.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * 从文件拷贝到文件
     * 
     * @param in
     *            输入file
     * @param out
     *            输出file
     * @return 拷贝的字节数
     * @throws IOException
     *             发生错误时抛出
     */
    public static int copy(File in, File out) throws IOException
    {
        // FileOutputStream truncates an existing output file. The buffered wrappers are flushed
        // and closed by the stream overload.
        return copy(new BufferedInputStream(new FileInputStream(in)),
                new BufferedOutputStream(new FileOutputStream(out)));
    }

    /**
     * 从输入流中拷贝，并关闭流
     * 
     * @param in
     *            输入流
     * @param out
     *            输出流
     * @return 拷贝的字节数
     * @throws IOException
     *             发生错误时抛出
     */
    public static int copy(InputStream in, OutputStream out) throws IOException
    {
        try
        {
            // The count is an int, so an input longer than Integer.MAX_VALUE bytes wraps to a
            // negative total.
            int byteCount = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = -1;
            // read may return fewer bytes than the buffer holds, so only bytesRead bytes are
            // written. For example, a 10000-byte input is read as 4096, 4096 and 1808, and the
            // method returns 10000.
            while ((bytesRead = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, bytesRead);
                byteCount += bytesRead;
            }
            // Flushing before return pushes buffered data to the target while errors can still
            // propagate; the close below only logs its errors.
            out.flush();
            return byteCount;
        }
        finally
        {
            // Each close has its own try, so a failure closing the input still lets the output be
            // closed.
            try
            {
                in.close();
            }
            catch (IOException ex)
            {
                Log.w(TAG, ex);
            }
            try
            {
                out.close();
            }
            catch (IOException ex)
            {
                Log.w(TAG, ex);
            }
        }
    }

    /**
     * 从Reader拷贝到Writer，并在完成后关闭它们。
     * 
     * @param in
     *            输入Reader
     * @param out
     *            输出Writer
     * @return 拷贝的字符数
     * @throws IOException
     *             发生IO错误时抛出
     */
    public static int copy(Reader in, Writer out) throws IOException
    {
        try
        {
            // Counts characters, not bytes, despite the variable name.
            int byteCount = 0;
            char[] buffer = new char[BUFFER_SIZE];
            int bytesRead = -1;
            while ((bytesRead = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, bytesRead);
                byteCount += bytesRead;
            }
            out.flush();
            return byteCount;
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException ex)
            {
                Log.w(TAG, ex);
            }
            try
            {
                out.close();
            }
            catch (IOException ex)
            {
                Log.w(TAG, ex);
            }
        }
    }

    /**
     * 拷贝String到Writer.
     * 
     * @param in
     *            输入String
     * @param out
     *            输出Writer
     * @throws IOException
     *             发生IO错误时抛出
     */
    public static void copy(String in, Writer out) throws IOException
    {
        // Only the writer is closed, after the whole string is written in one call and flushed.
        try
        {
            out.write(in);
            out.flush();
        }
        finally
        {
            try
            {
                out.close();
            }
            catch (IOException ex)
            {
                Log.w(TAG, ex);
            }
        }
    }

    /**
     * 拷贝bytes到file.
     * 
     * @param in
     *            输入bytes
     * @param out
     *            输出file
     * @throws IOException
     *             发生IO错误时抛出
     */
    public static void copy(byte[] in, File out) throws IOException
    {
        // Delegates to the stream copy and drops the returned count.
        copy(new ByteArrayInputStream(in), new BufferedOutputStream(new FileOutputStream(out)));
    }

    /**
     * 拷贝bytes到输出流OutputStream.
     * 
     * @param in
     *            输入bytes
     * @param out
     *            输出流
     * @throws IOException
     *             发生IO错误时抛出
     */
    public static void copy(byte[] in, OutputStream out) throws IOException
    {
        // Writes the whole array in one call, then flushes and closes the stream whether or not
        // the write succeeded.
        try
        {
            out.write(in);
            out.flush();
        }
        finally
        {
            try
            {
                out.close();
            }
            catch (IOException ex)
            {
                Log.w(TAG, ex);
            }
        }
    }

    /**
     * 拷贝文件到byte[].
     * 
     * @param file
     *            待拷贝的file
     * @return 读取的bytes
     * @throws IOException
     *             发生IO错误时抛出
     */
    public static byte[] copyToByteArray(File file) throws IOException
    {
        return copyToByteArray(new BufferedInputStream(new FileInputStream(file)));
    }

    /**
     * 将输入流读取到byte[].
     * 
     * @param in
     *            待读取的输入流，它将被方法关闭
     * @return 读取的bytes
     * @throws IOException
     *             发生IO错误
     */
    public static byte[] copyToByteArray(InputStream in) throws IOException
    {
        // Starts at 4096 bytes and grows as needed. Closing a ByteArrayOutputStream has no effect,
        // so toByteArray still works after copy closes it.
        ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * 将Reader的内容拷贝到一个String，并关闭Reader.
     * 
     * @param r
     *            待读取的Reader
     * @return 获取的String
     * @throws IOException
     *             发生IO错误
     */
    public static String copyToString(Reader r) throws IOException
    {
        // Closing a StringWriter has no effect either, so toString returns the full text after
        // copy closes it.
        StringWriter out = new StringWriter();
        copy(r, out);
        return out.toString();
    }
}
