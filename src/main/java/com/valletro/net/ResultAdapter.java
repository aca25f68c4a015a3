package com.valletro.net;

public class ResultAdapter implements ResultListener {
	
	/* (non-Javadoc)
	 * @see com.valletro.net.ResultListener#onComplete()
	 */
	@Override
	public final void onComplete() {}

	/* (non-Javadoc)
	 * @see com.valletro.net.ResultListener#onSuccess(com.valletro.net.Request, java.lang.Object)
	 */
	@Override
	public void onSuccess(Request request, Object data) {}
		

	/* (non-Javadoc)
	 * @see com.valletro.net.ResultListener#onError(java.lang.Exception)
	 */
	@Override
	public final void onError(Exception e) {}

	/* (non-Javadoc)
	 * @see com.valletro.net.ResultListener#onData(java.lang.Object)
	 */
	@Override
	public void onData(Object object) {}
	
}
