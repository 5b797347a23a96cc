/*
 * Account tab that shows the signed-in user's stored name and icon, or a sign-in prompt, and
 * routes taps to the store, reading settings, help, about, sign-in and profile-editing screens.
 * Login state is read from ShareFile, and an empty _USER_ID_ means signed out. Signing out clears
 * the stored profile keys and resets the header views. It then asks the Huawei ID service to sign
 * out, and only logs the outcome.
 */
package com.torvoria.magicear.book.huawei.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.torvoria.magicear.book.huawei.AboutActivity;
import com.torvoria.magicear.book.huawei.AnswerActivity;
import com.torvoria.magicear.book.huawei.EditUserActivity;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.ReadsetActivity;
import com.torvoria.magicear.book.huawei.StoreActivity;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.app.WelcomApp;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class AccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound to login_btn, which serves as the sign-out control and is hidden whenever no user id
     * is stored.
     */
    private TextView exit_login;
    private ImageView user_icon;
    private TextView userName;
    private TextView userDesc;

    /**
     * Only assigned inside exit, where a new service is built for each sign-out.
     */
    private HuaweiIdAuthService mAuthManager;
    private HuaweiIdAuthParams mAuthParam;
    public AccountFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_account, container, false);
        // The header views are captured before updateUserset runs, because it writes into them.
        exit_login= view.findViewById(R.id.login_btn);
        user_icon= view.findViewById(R.id.user_icon);
        userName=  view.findViewById(R.id.user_name);
        userDesc= view.findViewById(R.id.user_desc);
        view.findViewById(R.id.login_lay).setOnClickListener(this);
        view.findViewById(R.id.login_btn).setOnClickListener(this);
        view.findViewById(R.id.book_store).setOnClickListener(this);
        view.findViewById(R.id.reed_set).setOnClickListener(this);
        view.findViewById(R.id.help_set).setOnClickListener(this);
        view.findViewById(R.id.about_set).setOnClickListener(this);
        view.findViewById(R.id.lay_edit).setOnClickListener(this);
        updateUserset();
        return view;
    }

    @Override
    public void onClick(View view) {
        // A clicked id that is not listed here falls through with no action.
        switch (view.getId()){
            case R.id.login_btn:
                exit();
                break;
            case R.id.help_set:
                Help();
                break;
            case R.id.book_store:
                bookStore();
                break;
            case R.id.reed_set:
                reedSet();
                break;
            case R.id.about_set:
                about();
                break;
            case R.id.login_lay:
                loginClick();
                break;
            case R.id.lay_edit:
                edite();
                break;
        }
    }

    public void updateUserset() {
        // Any exception while reading preferences or starting the icon load is swallowed, leaving
        // the views as they were.
        try {
            // Signed out: only the description and the sign-out button change, and the name view
            // keeps whatever text it already has.
            if (ShareFile.getString(getContext(),"_USER_ID_", "").equals(""))
            {
                exit_login.setVisibility(View.GONE);
                userDesc.setText("请登陆");
            }
            else{
                String path=ShareFile.getString(getContext(),"_USER_ICON_", "");
                // If the stored icon cannot be loaded, Glide shows the bundled user_icon mipmap
                // instead.
                Glide.with(getContext()).load(path).error(R.mipmap.user_icon).into(user_icon);
                exit_login.setVisibility(View.VISIBLE);
                // The literal <未命名> is shown only when no name key is stored at all.
                userName.setText(ShareFile.getString(getContext(),"_USER_NAME_", "<未命名>"));
                userDesc.setText("欢迎使用魔耳朵绘本");
            }
        }
        catch (Exception e){

        }
    }
    /**
     * Each navigation starts its activity through the host activity, so the fragment must still be
     * attached when a tap arrives.
     */
    void bookStore(){
        getActivity().startActivity(new Intent(getContext(), StoreActivity.class));
    }
    void reedSet(){
        getActivity().startActivity(new Intent(getContext(), ReadsetActivity.class));
    }
    void Help(){
        getActivity().startActivity(new Intent(getContext(), AnswerActivity.class));
    }
    void about(){
        getActivity().startActivity(new Intent(getContext(), AboutActivity.class));
    }
    void loginClick(){
        // Opens the sign-in screen only when no user id is stored; a tap while signed in does
        // nothing.
        if (ShareFile.getString(getContext(),"_USER_ID_", "").equals(""))
        {
            startActivity(new Intent(getContext(), WelcomApp.class));
        }
    }
    /**
     * Local state is cleared before the remote sign-out, so the screen shows signed out even if
     * the Huawei call later fails.
     */
    void exit() {
        // An empty id is the signed-out test used by updateUserset, loginClick and edite, so this
        // one write flips all three to the signed-out path.
        ShareFile.put(getContext(),"_USER_ID_", "");
        ShareFile.put(getContext(),"_USER_NAME_", "");
        // The birthday is removed, not emptied, so the profile editor shows it as unset again.
        ShareFile.remove(getContext(),"_USER_bothday_day_");
        ShareFile.remove(getContext(),"_USER_bothday_moth_");
        ShareFile.remove(getContext(),"_USER_bothday_yaer");
        // Gender is emptied like the id and name instead of being removed.
        ShareFile.put(getContext(),"_USER_GANDER_", "");
        exit_login.setVisibility(View.GONE);
        userName.setText("立刻登陆");
        userDesc.setText("请登陆");
        // A new auth service is built from the default parameters with ID and access tokens
        // requested. signOut then runs asynchronously, and its result is only logged, with no
        // retry or view change.
        mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .setAccessToken()
                .createParams();
        mAuthManager = HuaweiIdAuthManager.getService(getContext(), mAuthParam);

        Task<Void> task = mAuthManager.signOut();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("login out", "signOut Success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("login out", "signOut fail");
            }
        });
    }
    void edite(){
        // Profile editing is refused with a long toast when no user id is stored.
        if (ShareFile.getString(getContext(),"_USER_ID_", "").equals(""))
        {
            Toast.makeText(getContext(),"请登陆后修改",Toast.LENGTH_LONG).show();
        }else {
            getActivity().startActivity(new Intent(getContext(), EditUserActivity.class));
        }
    }

}
