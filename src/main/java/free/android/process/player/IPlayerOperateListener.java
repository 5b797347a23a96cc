package free.android.process.player;

/**
 * <p>播放器状态回调</p> What Player reports to PlayService.
 */
public interface IPlayerOperateListener {

    /**
     * One call for each change in Player's state; none of these callbacks carries an argument.
     */
    void startedPlay();

    void pausedPlay();

    void stoppedPlay();

    void onError();

    void onCompleted();

    /** Buffering progress in percent while not playing. */
    void onBuffConnect(int progress);
}
