/*
 * Shows a full-width bottom popup with a contact's name and phone number, a call button and a
 * cancel area. The call button requests CALL_PHONE through Acp; on grant it opens the dialer with
 * a tel: URI, and on denial it shows a toast. Both outcomes close the popup. Releasing a touch
 * above the content panel also closes it, and the cancel area closes it directly.
 */
package cn.britenor.android.youban.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.MainActivity;
import cn.britenor.android.youban.util.ToastUtils;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

public class CallPopuwindow extends PopupWindow implements View.OnClickListener{
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private Context context;
    private Activity activity;
    private View mMenuView;
    LinearLayout ll_cancel;
    TextView tv_name,tv_phone;
    Button btn_call;
    private String name,phone;

    /**
     * The Activity passed in must be a MainActivity, because the constructor casts it and throws
     * ClassCastException for any other activity.
     */
    public CallPopuwindow(Activity context,String name,String phone) {
        super(context);
        this.context = context;
        this.activity = (MainActivity)context;
        this.name = name;
        this.phone = phone;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popu_call_layout, null);
        ll_cancel = (LinearLayout) mMenuView.findViewById(R.id.ll_cancel);
        tv_name = (TextView) mMenuView.findViewById(R.id.tv_name);
        tv_phone = (TextView) mMenuView.findViewById(R.id.tv_phone);
        btn_call = (Button) mMenuView.findViewById(R.id.btn_call);
        tv_name.setText(name);
        tv_phone.setText(phone);
        ll_cancel.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Making the popup focusable lets it take key input such as Back while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Share_Popup_Animation);
        // ARGB 0xb0000000 is black at alpha 0xb0 (176 of 255, about 69% opaque), which dims the
        // screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // The release point's y in the root view is compared with the top of the ll_popu_call
        // panel. For example, with the panel top at 600, a release at y 300 dismisses the popup.
        // Returning true consumes every touch on the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.ll_popu_call).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_call:
                // The dialer is opened only after the permission library reports a grant. The DIAL
                // action fills in the number and waits for the user rather than placing the call.
                Acp.getInstance(context)
                        .request(new AcpOptions.Builder()
                                .setPermissions(new String[]{Manifest.permission.CALL_PHONE})
                                .build(), new AcpListener() {
                            @Override
                            public void onGranted() {
                                Intent phoneIntent = new Intent(
                                        "android.intent.action.DIAL");

                                Uri data = Uri.parse("tel:" + phone);
                                phoneIntent.setData(data);
                                context.startActivity(phoneIntent);
                                dismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                ToastUtils.showShort("用户授权失败");
                                dismiss();
                            }
                        });
                break;
            // Cancel dismisses the popup without starting any permission request.
            case R.id.ll_cancel:
                dismiss();
                break;
        }
    }
}
