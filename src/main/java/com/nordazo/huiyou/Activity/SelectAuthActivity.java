/*
 * Asks whether the user has a business license, then opens WebJsActivity on one of two web pages.
 * Tapping either option row swaps both images and check marks so that only one choice looks
 * selected. The Next button reads which check mark is visible to choose the URL and forwards the
 * incoming "id" extra. The web screen is started with request code 102.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.R;

// 判断是否有营业执照
public class SelectAuthActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView tvTitle;
    //有
    private LinearLayout llYou;
    //无
    private LinearLayout llWu;
    private ImageView ivHave, ivHaveCheck;
    private ImageView ivUnhave, ivUnhaveCheck;
    private Button btNext;
    /**
     * Comes from the "id" extra and may be null; it is forwarded only when non-empty.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sele_auth_layout);
        initView();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        back = findViewById(R.id.back);
        tvTitle = findViewById(R.id.tv_title);
        llYou = findViewById(R.id.ll_you);
        llWu = findViewById(R.id.ll_wu);
        ivHave = findViewById(R.id.iv_have);
        ivHaveCheck = findViewById(R.id.iv_have_check);
        ivUnhave = findViewById(R.id.iv_unhave);
        ivUnhaveCheck = findViewById(R.id.iv_unhave_check);
        btNext = findViewById(R.id.bt_next);
        back.setOnClickListener(this);
        llYou.setOnClickListener(this);
        llWu.setOnClickListener(this);
        btNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Built on every click but used only by the Next branch.
        Intent intent = new Intent(this, WebJsActivity.class);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The two option cases mirror each other, and the visibility they set is the only
            // record of the choice.
            case R.id.ll_you:
                ivHave.setBackgroundResource(R.drawable.yyzz_you_sele);
                ivHaveCheck.setVisibility(View.VISIBLE);
                ivUnhave.setBackgroundResource(R.drawable.yyzz_wu_unsele);
                ivUnhaveCheck.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_wu:
                ivHave.setBackgroundResource(R.drawable.yyzz_you_unsele);
                ivHaveCheck.setVisibility(View.INVISIBLE);
                ivUnhave.setBackgroundResource(R.drawable.yyzz_wu_sele);
                ivUnhaveCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_next:
                //跳转web
                if (!TextUtils.isEmpty(id)) {
                    intent.putExtra("id", id);
                }
                // Anything but a visible "have" check mark, including a screen where no option was
                // tapped, selects the no-license page.
                if (ivHaveCheck.getVisibility() == View.VISIBLE) {
                    intent.putExtra("url", "https://api.portal.example/business/#/hasbizlicense");
                } else {
                    intent.putExtra("url", "https://api.portal.example//business/#/nobizlicense");
                }
                startActivityForResult(intent, 102);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 103 from the web page closes this screen as well, whatever the request code,
        // and answers 105, on which the home tab reloads.
        if (resultCode == 103) {
            setResult(105);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
