/*
 * A task queue for route requests, with a base URL whose host is the SHA-1 digest of the client
 * key. After the first ServerRequest whose shouldRetry is true, a FileSetStatus request is queued
 * once.
 */
package unnamed;

public final class NavRouteSource extends TaskQueue
{
	private ClientIdentity config;
	private String baseUrl;
	private boolean firstRequest;

	public NavRouteSource(ClientIdentity config)
	{
		this.config = config;
		this.firstRequest = true;

		this.baseUrl = "http://" + pump() + ".routes.example/";
	}

	public Element createSession()
	{
		return IdentityRequestBuilder.buildIdentity(this.config);
	}

	public synchronized void enqueue(Request r)
	{
		super.enqueue(r);
		if(r instanceof ServerRequest)
		{
			// The flag is only cleared when the extra request is queued, so later requests are
			// checked until one qualifies.
			if(this.firstRequest)
			{
				if(((ServerRequest) r).shouldRetry())
				{
					super.enqueue(new FileSetStatus(null));
					this.firstRequest = false;
				}
			}
		}
	}

	private String pump()
	{
		return Sha1.sha1(this.config.key);
		
	}

	public String getUrl()
	{
		return this.baseUrl;
	}
}
