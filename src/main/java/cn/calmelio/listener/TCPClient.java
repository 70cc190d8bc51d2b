/*
 * Keeps one non-blocking TCP connection alive on its own thread. connect() starts a thread running
 * run(), which opens the channel, waits on a selector, and passes connect and read events to
 * onHandleConnect and onReceivedData. Either hook returning false ends the thread, and so does an
 * interrupt from close(); exceptions go to onHandleError. The send methods run on the caller's
 * thread and write to the shared m_socketChannel, which run() must have opened first.
 */
package cn.calmelio.listener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Set;

public abstract class TCPClient implements Runnable
{
    protected Thread m_thread;

    protected Selector m_selector;

    protected SocketChannel m_socketChannel;

    protected String m_hostIp;

    protected int m_hostPort;

    public TCPClient(String hostIp, int hostPort)
    {
        m_hostIp = hostIp;
        m_hostPort = hostPort;
    }

    protected abstract boolean onReceivedData(SocketChannel socketChannel);

    protected abstract boolean onHandleConnect(SocketChannel socketChannel);

    protected abstract boolean onHandleError(Exception e);

    public void connect()
    {
        if (m_thread != null)
        {
            // close() clears the host and port, so they are saved and restored here and the new
            // thread connects to the same address.
            String hostIp = m_hostIp;
            int hostPort = m_hostPort;
            close();
            m_hostIp = hostIp;
            m_hostPort = hostPort;
        }

        try
        {
            m_thread = new Thread(this);
            m_thread.start();
        }
        catch (Exception e)
        {
            onHandleError(e);
        }
    }

    public void close()
    {
        if (m_thread != null)
        {
            try
            {
                // The interrupt also wakes a thread blocked in select(), and join() waits for
                // run() to exit before the channel and selector are closed.
                m_thread.interrupt();
                m_thread.join();
            }
            catch (InterruptedException e)
            {

            }

            try
            {
                m_socketChannel.close();
            }
            catch (IOException e)
            {

            }

            try
            {
                if (m_selector != null)
                    m_selector.close();
            }
            catch (IOException e)
            {

            }

            m_socketChannel = null;
            m_selector = null;
            m_hostIp = null;
            m_hostPort = 0;
        }
    }

    public void sendRawData(ByteBuffer sendData)
    {
        try
        {
            // flip() sets the limit to the current position and resets the position to zero. The
            // caller must pass a buffer whose position is at the end of the data, not one already
            // flipped.
            ByteBuffer outByteBuffer = sendData.order(null);
            outByteBuffer.flip();

            // Sends the backing array up to the limit, what was written. For example, 10000 bytes
            // go out as 4096, 4096 and 1808.
            byte[] byteBuffers = outByteBuffer.array();

            // send in chunks of at most 4096 bytes
            int sendSize = 0;
            int every_size = 4096;
            while (sendSize < outByteBuffer.limit())
            {
                int nowSize = every_size;
                // The >= clips the last chunk to what remains; for example, a limit of 8192 sends
                // 4096 and then 4096, with no empty third write.
                if ((sendSize + nowSize) >= outByteBuffer.limit())
                    nowSize = outByteBuffer.limit() - sendSize;

                ByteBuffer byteBuffer = ByteBuffer.wrap(byteBuffers, sendSize, nowSize);
                m_socketChannel.write(byteBuffer);
                sendSize += nowSize;
            }
        }
        catch (Exception e)
        {
            onHandleError(e);
        }
    }

    /**
     * Writes from the buffer's current position to its limit as given, with no flip and no
     * chunking, so the caller must flip the buffer first.
     */
    public void AsynsendRawData(ByteBuffer sendData)
    {
        try
        {
            m_socketChannel.write(sendData);
        }
        catch (Exception e)
        {
            onHandleError(e);
        }
    }

    @Override
    public void run()
    {
        try
        {
            m_socketChannel = SocketChannel.open();
            m_socketChannel.configureBlocking(false);
            m_selector = Selector.open();
            // Registering for OP_CONNECT before connecting lets the selector report when the
            // non-blocking connect completes.
            m_socketChannel.register(m_selector, SelectionKey.OP_CONNECT);
            m_socketChannel.connect(new InetSocketAddress(m_hostIp, m_hostPort));

            while (!m_thread.isInterrupted())
            {
                // The 3000 ms timeout means the interrupt flag is rechecked at least that often,
                // even when there is no traffic.
                m_selector.select(3000);

                Set<SelectionKey> keys = m_selector.selectedKeys();
                for (SelectionKey key : keys)
                {
                    if (key.isConnectable())
                    {
                        SocketChannel channel = (SocketChannel) key.channel();

                        // Only one channel is registered, so this is the key's channel. If the
                        // connect isn't finished or onHandleConnect refuses it, run() returns and
                        // the channel stays open until close().
                        if (m_socketChannel.finishConnect())
                        {
                            if (onHandleConnect(channel))
                                key.interestOps(SelectionKey.OP_READ);
                            else
                                return;
                        }
                        else
                            return;
                    }
                    else if (key.isReadable())
                    {
                        if (!onReceivedData((SocketChannel) key.channel()))
                            return;
                    }

                    m_selector.selectedKeys().remove(key);
                }
            }
        }
        catch (Exception e)
        {
            // The boolean that onHandleError returns is not used here.
            onHandleError(e);
        }
    }
}
