/*
 * Collects requests for a TaskQueue into one in-memory body and sends it as a single HTTP POST
 * when the thread runs. The constructor writes an "iden!" header holding session.toBytes(). Each
 * writeField adds a field and raises the number of replies expected. post then reads exactly that
 * many entries from the response and passes each to session.dispatch. Errors are handed to
 * session.failAll, and once posted the object refuses further writes or posts.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class PostThread extends Thread
{
	public PostThread(TaskQueue session)
	{
		this.session = session;

		// The writer must exist before the header can be written into the buffer.
		initWriter();

		try
		{
			writeHeader();
		}
		catch (RouteException e)
		{
			// A header failure goes to session.failAll at construction time.
			reportError(e);
		}

		ready = false;
		cancelled = false;
	}

	private void initWriter()
	{
		buffer = new ByteArrayOutputStream();
		StreamSink metalWriter = new StreamSink(buffer);
		writer = new MuxWriter(session, metalWriter);
	}

	private void writeHeader() throws RouteException
	{
		writer.write("iden!", session.toBytes());
	}

	public void writeField(String field, byte[] content) throws RouteException
	{
		if (ready)
		{
			throw new IllegalStateException("can't output on ready txn");
		}

		writer.write(field, content);

		// Each field counts as one expected reply. The count is sent in the Replies header and
		// bounds the read loop.
		replyCount++;
	}

	private void post()
	{
		if (ready)
		{
			throw new IllegalStateException("can't post ready txn");
		}

		ready = true;

		HttpConnection connection = null;
		OutputStream out = null;
		InputStream in = null;
		boolean replyReceived = false;

		// The body is taken once and resent unchanged on every retry.
		byte[] body = buffer.toByteArray();
		buffer.reset();

		long startTime = System.currentTimeMillis();

		while (true)
		{
			try
			{

				try
				{
					String url = session.getUrl();
					connection = (HttpConnection)Connector.open(url);
					connection.setRequestMethod(HttpConnection.POST);
					connection.setRequestProperty("Replies", "" + replyCount);
					connection.setRequestProperty("x-up-subno", "MMS-0000000_wap2.carrier.example");
					out = connection.openOutputStream();
					out.write(body);

					int code = connection.getResponseCode();

					// A non-200 status becomes an IOException, so it is retried like a network
					// failure.
					if (code != HttpConnection.HTTP_OK)
					{
						throw new IOException("HTTP not OK: " + code);
					}

					try
					{
						in = connection.openInputStream();
					}
					catch (IOException e)
					{
						// a failed response stream is reported and ends the post without retrying
						reportError(e);
						replyReceived = true;

						return;
					}

					StreamSource metalReader = new StreamSource(in);

					EntryReader reader = new EntryReader(session, metalReader);

					// Reading stops after replyCount entries, even if the response holds more.
					for (int i = 0; i < replyCount; i++)
					{
						ServerReply reply;

						try
						{
							reply = reader.readEntry();
						}
						catch (RouteException e)
						{
							reportError(e);
							replyReceived = true;
							return;
						}

						session.dispatch(reply);
					}

					replyReceived = true;
					return;
				}
				catch (IOException e)
				{
					try
					{
						// A network failure waits 10 seconds before the next attempt. Other
						// exceptions end the post after being reported.
						Thread.sleep(10000);
					}
					catch (InterruptedException ie)
					{
					}
				}
				catch (Exception e)
				{
					reportError(e);
					return;
				}
			}
			finally
			{
				try
				{
					if (in != null)
					{
						in.close();
					}
				}
				catch (IOException e)
				{
				}

				try
				{
					if (out != null)
					{
						out.close();
					}
				}
				catch (IOException exception)
				{
				}

				try
				{
					if (connection != null)
					{
						connection.close();
					}
				}
				catch (IOException exception)
				{
					reportError(exception);
				}
			}

			// The loop ends on a reply, on cancellation, or once 60000 ms have passed since the
			// first attempt. Because this check follows the sleep, a new attempt starts only while
			// still under that limit.
			if (
					replyReceived ||
					cancelled ||
					(System.currentTimeMillis() - startTime) >= 60000
			)
			{
				break;
			}
		}

		if (! replyReceived)
		{
			// Giving up without any reply is itself reported as an error.
			reportError(new IOException("No error message from post()"));
		}
	}

	private void reportError(Exception e)
	{
		synchronized (session)
		{
			session.failAll(e);
		}
	}

	private MuxWriter writer;

	private ByteArrayOutputStream buffer;

	private TaskQueue session;

	private boolean cancelled;

	private boolean ready;

	private int replyCount;

	public void run()
	{
		try
		{
			post();
		}
		catch (Throwable t)
		{
			// Anything thrown out of post, including runtime errors, is passed to
			// AppContext.handleError.
			AppContext.handleError(t);
		}
	}
}
