/*
 * Performs one HTTP GET or POST and hands itself to a Handler when done. The owner calls
 * prepareGet or preparePost and then run, which sets status to ACTIVE, dispatches on method and
 * ends with OK or FAILED. A GET either buffers the body into receivedData when destPath is empty,
 * or streams it to a temp file in the cache directory. That file is optionally checked against
 * expectedSha1 and then moved or copied to destPath. A POST sends postBody with an X-timestamp
 * header and buffers the reply. The Message carries this object, so the receiver reads status,
 * responseCode and receivedData from it.
 */
package com.sellerex.titan;

import android.os.Handler;
import android.os.Message;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeHTTPConnection implements Runnable
{
    /**
     * The code field is the integer form, from -1 to 3, for callers that need a number.
     */
    public enum Status
    {
        UNDEFINED(-1),
        IDLE(0),
        ACTIVE(1),
        OK(2),
        FAILED(3);

        public final int code;

        Status(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }
    }

    public enum Method
    {
        GET, POST
    }

    /**
     * Receives the completion Message sent at the end of run.
     */
    public final Handler handler;

    public String url = "";
    /**
     * Empty skips the check; otherwise it is compared case-insensitively with the lowercase hex
     * SHA-1 of the downloaded bytes.
     */
    public final String expectedSha1;
    /**
     * Empty means the GET body is kept in memory; otherwise it is written to this path.
     */
    public final String destPath;

    public Method method;
    public String timestamp = "";
    public byte[] postBody;
    public byte[] receivedData;
    public int responseCode;
    public Status status = Status.IDLE;
    public int retryCount;

    /**
     * The "Connection: close" header asks the server to close the socket after the response rather
     * than keep it for reuse.
     */
    public static HttpURLConnection openConnection2(String surl) throws IOException
    {
        URL url = new URL(surl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 15 * 1000 = 15000 ms, for the connect phase and for each read.
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(15 * 1000);
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("Connection", "close");
        return connection;
    }

    /**
     * Output is enabled so a request body can be written. The body is sent form-encoded with the
     * POST method.
     */
    public static HttpURLConnection createConnectionForPost(String surl) throws IOException
    {
        HttpURLConnection connection = openConnection2(surl);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        return connection;
    }

    /**
     * new Handler() binds to the looper of the constructing thread, so the completion message is
     * handled there. Empty hash and path make a GET keep its body in memory.
     */
    public NativeHTTPConnection()
    {
        this(new Handler(), "", "");
    }

    public NativeHTTPConnection(Handler handler, String expectedSha1, String destPath)
    {
        this.handler = handler;
        this.expectedSha1 = expectedSha1;
        this.destPath = destPath;
    }

    public String getExpectedSha1()
    {
        return expectedSha1;
    }

    /**
     * Fallback used when renaming the temp file fails, as renameTo can fail across file systems.
     * On any error the partial destination is deleted and false is returned.
     */
    public final boolean copyFile(File src, File dst)
    {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst))
        {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inStream.read(buf)) > 0)
            {
                outStream.write(buf, 0, len);
            }
        }
        catch (Exception ex)
        {
            dst.delete();
            return false;
        }

        return true;
    }

    /**
     * Returns null when SHA-1 is unavailable; performGet then skips the hash check and the
     * download still counts as successful.
     */
    public final MessageDigest createDigest()
    {
        try
        {
            return MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException ex)
        {
            GameApp.debuggerException(ex);
            return null;
        }
    }

    /**
     * Returns false only on a hash mismatch or when both rename and copy fail. IO errors propagate
     * to run, which records FAILED. The connection is always disconnected.
     */
    public final boolean performGet() throws IOException
    {
        boolean success = true;
        HttpURLConnection conn = openConnection2(url);
        InputStream is;
        try
        {
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            is = new BufferedInputStream(conn.getInputStream());
            responseCode = conn.getResponseCode();
            if (destPath.isEmpty())
            {
                receivedData = readStream(is);
            }
            else
            {
                MessageDigest digest = null;

                if (!expectedSha1.isEmpty())
                {
                    digest = createDigest();
                }

                GameApp activity = GameApp.getInstance();
                // Data goes to a temp file first, so destPath is written only after the hash check
                // passes.
                File tempFile = File.createTempFile("download", ".tmp", activity.getCacheDir());

                FileOutputStream writer = null;
                try
                {
                    writer = new FileOutputStream(tempFile);

                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1)
                    {
                        writer.write(buffer, 0, bytesRead);
                        if (digest != null)
                            digest.update(buffer, 0, bytesRead);
                    }
                }
                catch (IOException ex)
                {
                    // A failed transfer leaves no temp file; the exception still reaches run.
                    tempFile.delete();
                    throw ex;
                }
                finally
                {
                    if (writer != null)
                        writer.close();
                }

                if (!expectedSha1.isEmpty() && digest != null)
                {
                    try
                    {
                        // SHA-1 yields 20 bytes, which become 40 hex characters. The "& 0xff"
                        // prevents sign extension: byte -1 gives 255, printed "ff"; byte 10 prints
                        // "0a".
                        byte[] sum = digest.digest();
                        if (sum != null)
                        {
                            StringBuilder sb = new StringBuilder(40);
                            for (byte aSum : sum)
                            {
                                sb.append(String.format("%02x", aSum & 0xff));
                            }
                            if (!sb.toString().equalsIgnoreCase(expectedSha1))
                            {
                                // A mismatch leaves destPath untouched; the temp file is deleted
                                // below.
                                success = false;
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        GameApp.debuggerException(ex);
                    }
                }

                // The temporary file is kept only when it was moved into place
                boolean deleteTemp = true;
                if (success)
                {
                    File destFile = new File(destPath);
                    // When rename fails, success comes from the copy instead, and the temp file is
                    // deleted afterwards in either case.
                    if (!tempFile.renameTo(destFile))
                    {
                        success = false;
                        if (copyFile(tempFile, destFile))
                        {
                            success = true;
                        }
                    }
                    else
                    {
                        deleteTemp = false;
                    }
                }

                if (deleteTemp)
                {
                    tempFile.delete();
                }
            }
        }
        finally
        {
            conn.disconnect();
        }

        return success;
    }

    /**
     * Returns true whenever no exception is thrown, whatever the HTTP status; responseCode holds
     * that status. postBody must be set, as preparePost does, because its length fixes the
     * streaming size.
     */
    public final boolean performPost() throws IOException
    {
        HttpURLConnection conn = createConnectionForPost(url);

        try
        {
            conn.setRequestProperty("X-timestamp", timestamp);
            conn.setFixedLengthStreamingMode(postBody.length);

            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(postBody);
            // Closing the output stream finishes sending the body before the response is read.
            os.close();

            BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
            receivedData = readStream(is);
            is.close();
            responseCode = conn.getResponseCode();
        }
        finally
        {
            conn.disconnect();
        }

        return true;
    }

    /**
     * For a ByteArrayInputStream, available() equals the remaining length, so one read fills the
     * array. Other streams are read in 1024-byte chunks until -1.
     */
    public final byte[] readStream(InputStream is) throws IOException
    {
        if (is instanceof ByteArrayInputStream)
        {
            int size = is.available();
            byte[] result = new byte[size];
            is.read(result, 0, size);
            return result;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int readBytes;
        while ((readBytes = is.read(buf, 0, buf.length)) != -1)
        {
            baos.write(buf, 0, readBytes);
        }
        return baos.toByteArray();
    }

    public Method getMethod()
    {
        return method;
    }

    public void prepareGet(String url, String timestamp)
    {
        this.method = Method.GET;
        this.url = url;
        // A later run then takes the GET path and ignores any earlier POST body.
        this.postBody = null;
        this.timestamp = timestamp;
    }

    public void preparePost(String url, byte[] data, String timestamp)
    {
        this.method = Method.POST;
        this.url = url;
        this.postBody = data;
        this.timestamp = timestamp;
    }

    public Status getStatus()
    {
        return status;
    }

    public byte[] getReceivedData()
    {
        return receivedData;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    /**
     * Every branch sets a final status before the Message is sent. GET IO errors are logged, while
     * POST IO errors only yield FAILED. A null method also ends in FAILED.
     */
    @Override
    public void run()
    {
        status = Status.ACTIVE;
        boolean success = false;

        if (method == Method.GET)
        {
            try
            {
                success = performGet();
            }
            catch (IOException e)
            {
                GameApp.debuggerException(e);
            }
            if (success)
            {
                status = Status.OK;
            }
            else
            {
                status = Status.FAILED;
            }
        }
        else if (method == Method.POST)
        {
            try
            {
                success = performPost();
            }
            catch (IOException e)
            {
            }
            if (success)
            {
                status = Status.OK;
            }
            else
            {
                status = Status.FAILED;
            }
        }
        else
        {
            status = Status.FAILED;
        }

        Message msg = new Message();
        msg.obj = this;
        handler.sendMessage(msg);
    }
}
