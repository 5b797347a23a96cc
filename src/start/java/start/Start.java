package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvoria.magicear.book.huawei.Bean.DiscoverModel;
import com.torvoria.magicear.book.huawei.Host;
import com.torvoria.magicear.book.huawei.LoadingActivity;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric from its launcher, LoadingActivity, against the stand-in
 * server, doing only the host's part through the tests' Host (storage permissions granted as a
 * user would, each activity the app starts opened, each service it starts created). Prints the
 * texts of the screen it lands on and writes target/start.png. Run: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {

    @Test
    public void start() throws Exception {
        // The player service the app binds to, as the system would create it.
        bindPlayer();
        Activity activity = open(LoadingActivity.class, new Intent());
        // getAllDates stays null until the discover preload answers, so the loop below would throw
        // without this wait.
        waitFor(() -> GFDateHolder.getInstance().getAllDates() != null);
        for (Object section : GFDateHolder.getInstance().getAllDates()) {
            System.out.println("discover section from the server: " + ((DiscoverModel) section).getZh_name());
        }
        // 3.5 s of looper time carries the start screen past its wait to the storage request read
        // on the next line. Without the wait there is no request yet.
        idle(3500);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Permissions are granted before the result is delivered, so checks made inside the
        // callback see them held.
        shadowOf(app).grantPermissions(asked);
        // An int array left at zero means every permission is granted, since PERMISSION_GRANTED is
        // 0.
        activity.onRequestPermissionsResult(1001, asked, new int[asked.length]);
        idle(300);
        Intent next;
        // Follows the chain of started activities until none is left, so the last one opened is
        // the screen the app lands on. The services each screen starts are created along the way.
        while ((next = started()) != null) {
            activity = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            startServices();
            idle(1000);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("landed on " + activity.getClass().getName());
        printTexts(root);
        // The decor view has to be laid out first; createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth first. A view that is INVISIBLE or GONE is skipped together with all its children, and
     * empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
