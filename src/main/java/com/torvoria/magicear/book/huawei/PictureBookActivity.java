/*
 * Shows one picture book's detail screen and routes its actions to storage, the server and the
 * shared player. The book arrives through the GFDateHolder singleton, or from the saved state when
 * the screen is recreated. initView fills the cover, blurred background, title and counts from it.
 * Each onStart re-reads the local favourites table to set the collection icon. Collecting or
 * uncollecting asks the server first and changes the local table only on a "1" reply. The audio
 * button hands the same book back through the holder to PlayerMusicActivity, while previous, next
 * and the play list act on the shared PlayerManager rather than on this book.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Dialog.PlayingListDialog;
import com.torvoria.magicear.book.huawei.Tools.IHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.Images;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.Tools.play.PlayerManager;
import com.torvoria.magicear.book.huawei.Tools.play.Util;

import java.util.ArrayList;

public class PictureBookActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView bgImg;
    private ImageView mainImg;
    private TextView titleText;
    private TextView listenNum;
    private TextView lookedNum;

    private  ImageView collImg;
    private TextView collText;

    private LinearLayout action_linear;
    private LinearLayout witheLiner;

    private RelativeLayout mToolbar_layout;

    /**
     * The book on show, set once in onCreate and saved on every onSaveInstanceState so a recreated
     * screen gets the same one back.
     */
    private BookModel bookModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_book);
        StatusBarUtil.setStatusBar(Color.WHITE,this.getWindow());
        // The holder is read once and then cleared, so a later screen that opens without setting
        // it sees null instead of this book.
        // A recreated screen takes its book from the saved state; the holder was cleared at first.
        bookModel = savedInstanceState == null ? GFDateHolder.getInstance().getBookModel()
                : (BookModel) savedInstanceState.getParcelable("bookModel");
        GFDateHolder.getInstance().setBookModel(null);
        initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, and putParcelable requires BookModel to be
        // Parcelable.
        outState.putParcelable("bookModel", bookModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView(){
        bgImg =   findViewById(R.id.picture_book_background_img);
        mainImg =  findViewById(R.id.picture_book_main_img);
        titleText =  findViewById(R.id.picture_book_bottom_title);
        listenNum = findViewById(R.id.picture_book_listened_number);
        lookedNum = findViewById(R.id.picture_book_looked_number);

        collImg =  findViewById(R.id.picture_book_action_collection_img);
        collText = findViewById(R.id.picture_book_action_collection_text);

        action_linear = findViewById(R.id.picture_book_action_linear);
        witheLiner =  findViewById(R.id.picture_book_bottom_linear);

        // Without a book the texts and images keep whatever the layout gives them.
        if(bookModel!=null){
            Images.loadImage(this,bookModel.pic,mainImg);
            Images.loadBlurImage(this,bookModel.pic,bgImg);
            titleText.setText(bookModel.name);
            listenNum.setText(String.valueOf(bookModel.listenNum));
            lookedNum.setText(String.valueOf(bookModel.lookNum));
        }

        // Only the height is used: the bottom panel takes 61.8% of the screen height, e.g. 1920 px
        // gives 1920 * 0.618 = 1186.56, truncated by the cast to 1186 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        ViewGroup.LayoutParams bottomParams = witheLiner.getLayoutParams();
        bottomParams.height = (int) (height * 0.618);
        witheLiner.setLayoutParams(bottomParams);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    public void backOnclick(View view){
        this.finish();
    }

    public void shareOnclick(View view){
        // Sharing is handed entirely to Util.share with this screen as context.
        Util.share(this);
    }

    public void playVideoOnclik(View view){
        // Reports a view to the server and records it in the watched history; no video player is
        // started here.
        MagicEarHttps.AddLookedNumber(bookModel.id);
        // AddLookedNumber takes no callback, so the local watched record is written without
        // waiting for the server.
        DBFetcher.getInstance().insetLookedBook(this, bookModel);
    }

    public void playAudioOnclik(View view){

        Intent intent = new Intent(this,PlayerMusicActivity.class);
        // Set just before starting the player screen, which reads the holder in its onCreate and
        // clears it; this screen keeps its own reference.
        GFDateHolder.getInstance().setBookModel(bookModel);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so coming back from another screen picks up
        // favourites changed there; books are matched by id with equals.
        ArrayList<BookModel> list = DBFetcher.getInstance().getLoveBooks(PictureBookActivity.this);
        boolean isExists = false;
        for(int i=0;i<list.size();i++){
            BookModel model = list.get(i);
            if(model.id.equals(bookModel.id)){
                isExists = true;
                break;
            }
        }
        // The selected state switches the collection icon between its collected and uncollected
        // look.
        if(isExists){
            collImg.setSelected(true);
        }
        else {
            collImg.setSelected(false);
        }
    }

    public void collectionOnclick(View view){
        // An empty stored "_USER_ID_" counts as logged out, and the toast asks the user to log in
        // before collecting.
        String userId = ShareFile.getString(this,"_USER_ID_","");
        if(userId.equals("")){
            Toast.makeText(this,"请登陆后收藏绘本！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Whether to collect or uncollect is decided by the local favourites table, not by asking
        // the server.
        boolean hasBeenCollected = false;
        ArrayList<BookModel> list = DBFetcher.getInstance().getLoveBooks(PictureBookActivity.this);
        for(int i=0;i<list.size();i++){
            BookModel model = list.get(i);
            if(model.id.equals(bookModel.id)){
                hasBeenCollected = true;
                break;
            }
        }
        if(!hasBeenCollected){
            // Both callbacks post their work with runOnUiThread because they touch views and show
            // toasts. The local table and icon change only when the reply body is exactly "1". Any
            // other body, or a failure, leaves both as they were and shows a "collect failed, try
            // later" toast.
            MagicEarHttps.CollectBook(bookModel.id, new IHttpCallback() {
                @Override
                public void onSucceed(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(result.equals("1")){
                                DBFetcher.getInstance().insetLoveBooks(PictureBookActivity.this,bookModel);
                                collImg.setSelected(true);
                            }
                            else {
                                Toast.makeText(PictureBookActivity.this,"收藏失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PictureBookActivity.this,"收藏失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        else {
            // Mirrors the collect branch: the row is deleted by id and the icon cleared only on a
            // "1" reply, otherwise a "cancel failed" toast is shown.
            MagicEarHttps.cancelCollectBook(bookModel.id, new IHttpCallback() {
                @Override
                public void onSucceed(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.equals("1")) {
                                DBFetcher.getInstance().deleteLoveBooks(PictureBookActivity.this, bookModel.id);
                                collImg.setSelected(false);
                            } else {
                                Toast.makeText(PictureBookActivity.this, "取消失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PictureBookActivity.this, "取消失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    public void previousAction(View view){
        // Previous and next move the shared player's list, whatever book this screen shows.
        PlayerManager.getInstance().playPrevious();
    }

    public void nextAction(View view){
        PlayerManager.getInstance().playNext();
    }

    public void playListAction(View view){
        showBottomSheet();
    }

    private void showBottomSheet(){
        // A new dialog is built on every tap, so it shows the list as it is at that moment.
        PlayingListDialog dialog = new PlayingListDialog(this);
        dialog.show();
    }

}
