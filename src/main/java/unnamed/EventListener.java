/*
 * Callbacks for list-item events, each giving the item position with a message or URL.
 */
package unnamed;

public interface EventListener {
	
	public void onFavouriteChanged(int position,String message);
	public void onDownloadRequested(int position,String url);
	public void onCancelRequested(int position,String url);
	public void onFinished(int position,String url);

}
