/*
 * Shows a remote book-shop page in an AgentWeb view and turns purchase requests from that page
 * into a Huawei in-app payment. Page scripts call the Java object registered as android, and its
 * BuyProductInterface callback stores the product id in booksID and calls gotoBuy. gotoBuy checks
 * the IAP environment and, on success, gobuy opens the payment screen built from the shared req.
 * The payment outcome returns through onActivityResult, where a success or already-owned code
 * calls updateProdrct to fetch the books for booksID and save them to the local database. req must
 * be set up in onCreateView before any purchase can start.
 */
package com.torvoria.magicear.book.huawei.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Interface.BuyProductInterface;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.Interface.AndroidInterface;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.app.App;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;
import com.just.agentweb.AgentWeb;

import java.util.ArrayList;
import java.util.List;

public class WebFragment extends Fragment {

    /**
     * One purchase request is reused by every gobuy call. Its fields are set once in onCreateView,
     * so each payment sends the same product id, price type and payload whatever id the page
     * passed.
     */
    PurchaseIntentReq req = new PurchaseIntentReq();
    /**
     * Id of the last book the page asked to buy. The buy callback overwrites it and updateProdrct
     * reads it later, so a second buy made before the first result returns changes which books get
     * saved.
     */
    private String booksID = "1";
    private AgentWeb mAgentWeb;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);

        req.setProductId("com.torvoria.magicear.book.product_one");
        req.setPriceType(1);
        req.setDeveloperPayload("test");

        // The inflated root is cast to LinearLayout, so fragment_web must have a LinearLayout at
        // its root or this throws ClassCastException.
        mAgentWeb =AgentWeb.with(this)
                //传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ，那么第二参数需要传入RelativeLayout.LayoutParams,第一个参数和第二个参数应该对应。
                .setAgentWebParent((LinearLayout) root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go("https://api.bookshop.example/pages/booksmall.html");

        // Page scripts reach this object under the name android. Its buy callback records the id
        // before starting the flow, because updateProdrct needs that id after payment.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, App.getInstance(), new BuyProductInterface() {
            @Override
            public void buyWithProductID(String productID) {
                booksID = productID;
                gotoBuy();
            }
        }));

        return root;
    }


    private void gotoBuy(){

        // Payment starts only after this environment check succeeds; a failure never reaches
        // gobuy.
        Task<IsEnvReadyResult> task = Iap.getIapClient(getActivity()).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // Obtain the execution result.
                gobuy();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        // HMS is not logged in to the HUAWEI ID.
                        if (status.hasResolution()) {
                            try {

                                // Launches the sign-in resolution with request code 16666, which
                                // onActivityResult matches. A failed launch is ignored, so the
                                // user sees nothing.
                                status.startResolutionForResult(getActivity(), 16666);

                            } catch (IntentSender.SendIntentException exp) {

                            }
                        }
                    } else {
                        // Other errors.
                        status.getStatusCode();
                    }
                }
            }
        });
    }

    private void gobuy(){
        final Activity activity = getActivity();
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                Status status = result.getStatus();
                // Without a resolution no payment screen opens and nothing further happens.
                if (status.hasResolution()) {
                    try {
                        // 6666 is the request code for payment.
                        status.startResolutionForResult(activity, 6666);
                    } catch (IntentSender.SendIntentException exp) {

                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-null result for the sign-in request shows the install hint; a null result is
        // ignored.
        if (requestCode == 16666) {
            if(data != null){

                Toast.makeText(getContext(),"支付错误，请安装华为付费的相关组件！",Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 6666) {
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }

            // Only 60000, 60051 and 0 are handled; every other return code falls to default and
            // does nothing.
            int returnCode = Iap.getIapClient(getActivity()).parsePurchaseResultInfoFromIntent(data).getReturnCode();
            switch (returnCode) {
                case 60000:
                    Toast.makeText(getContext(), "取消支付", Toast.LENGTH_LONG).show();
                    // The user cancels this payment.
                        break;
                case 60051:
                    // The product is already owned; deliver it.
                    updateProdrct();

                    break;
                case 0:
                    // Pay for the product. After the payment is successful, deliver the product.
                    updateProdrct();

                    break;
                default:
                    break;
        }
        }
    }

    /**
     * Asks the server for the books behind booksID and stores each one locally. The result is cast
     * to an ArrayList of BookModel, so any other list type throws. Null entries are skipped, and
     * only ids longer than one character are saved: an id of "7" is dropped and "17" is kept.
     */
    private void updateProdrct(){

        MagicEarHttps.BuyBooksWithSomeBooksID(booksID, new MagicEarHttpCallback() {
            @Override
            public void httpSuccessCallback(List list) {

                if(list != null){

                    for(BookModel book : (ArrayList<BookModel>)list ){

                        if(book != null){

                            if(book.id.length() > 1) {

                                DBFetcher.getInstance().insetMyBooks(getContext(),book);
                            }
                        }
                    }
                }
            }

            // Failures are swallowed, so a failed fetch leaves the local database unchanged, with
            // no retry and no message.
            @Override
            public void httpFaiureCallback(String error) {

            }
        });
    }
}
