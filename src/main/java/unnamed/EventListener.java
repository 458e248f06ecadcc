package unnamed;

public interface EventListener {
	
	public void onStarted(int downloadId,String fileName);
	public void onPaused(int downloadId,String fileName);
	public void onResumed(int downloadId,String fileName);
	public void onFinished(int downloadId,String fileName);

}
