/*
 * Provides a cash-register keypad that builds an amount expression from digits, '.' and '+', shows
 * it with its running total, and hands the total to the QR scanner. On creation it asks the server
 * for the user's terminal number, and the reply sets terminalTotal and stores the number and
 * channel on the shared User object. Each tap goes through getEvent, which calls updateData to
 * edit sb and then refreshes the collect button from the total in rsText. getRs evaluates sb with
 * the jeval Evaluator and formats it to two decimals through roundByScale.
 */
package com.nordazo.huiyou.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.dtr.zxing.activity.CaptureActivity;
import com.jaeger.library.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import net.sourceforge.jeval.Evaluator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_getmoney)
public class getMoneyActivity extends Activity {
    private final static String TAG = "getMoneyActivity";
    @ViewInject(R.id.del)
    ImageView del;
    @ViewInject(R.id.all)
    TextView all;
    /**
     * Shows the evaluated total as a two-decimal string, or "0.00" when cleared; getEvent reads it
     * both to style the collect button and as the amount passed to the scanner.
     */
    @ViewInject(R.id.num)
    TextView rsText;
    @ViewInject(R.id.getMoney)
    Button getMoney;
    @ViewInject(R.id.num)
    TextView tv_num;
    /**
     * Stays 0 until getTerminalNum's reply reports a non-empty terminal number, so a collect tap
     * made before that reply arrives is refused.
     */
    int terminalTotal = 0;
    /**
     * The expression as typed, e.g. "12.5+3"; updateData only ever appends digits, '.' and '+',
     * and mirrors each change into all.
     */
    StringBuilder sb = new StringBuilder("");
    Evaluator eva = new Evaluator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Starts disabled because no amount exists yet; getEvent enables it once rsText holds a
        // total other than "0.00".
        getMoney.setEnabled(false);
        //获取终端号
        getTerminalNum();


        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);

    }

    /**
     * 获取终端号
     */
    private void getTerminalNum() {
        // Posts the user's bus_id; the reply's status, message, data.terminal_no and data.channel
        // are all read before status is checked, so a reply lacking data or either data key ends
        // in the catch and shows nothing.
        String url = Net.baseUrl + "/pay/terminal/getOne";
        OkHttpUtils.post()
                .url(url)
                .addParams("user_id", User.get().bus_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "获取终端号请求失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            JSONObject data = jsonObject.getJSONObject("data");
                            String terminal_no = data.getString("terminal_no");
                            String channel = data.getString("channel");


                            // On success terminalTotal becomes 1 only for a non-empty number, e.g.
                            // "" leaves it 0, and both values are written to User even when empty;
                            // other statuses toast the server message and leave terminalTotal as
                            // it was.
                            if (status.equals("success")) {
                                if (!terminal_no.equals("")) {
                                    terminalTotal = 1;
                                } else {
                                    terminalTotal = 0;
                                }
                                User.get().terminal_no = terminal_no;
                                User.get().channel = channel;
                                Log.d(TAG, "terminal_no: " + terminal_no);
                                Log.d(TAG, "channel: " + channel);
                            } else {
                                Toast.makeText(getMoneyActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void click(View v) {
        getEvent(v);
    }

    private boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Dispatches one tap, then restyles the collect button from rsText; the branches that return
     * early (permission request, no terminal) skip that refresh.
     */
    @Event(value = {R.id.back, R.id.del, R.id.plus, R.id.getMoney}, type = View.OnClickListener.class)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                Intent homeIntent = new Intent(this, HomeAvtivity.class);
                startActivity(homeIntent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.del:
                // Clears the whole expression; the "0.00" total is what the check at the end
                // treats as no amount.
                sb = new StringBuilder("");
                all.setText("");
                rsText.setText("0.00");
                getMoney.setEnabled(false);
                break;
            case R.id.n7:
                updateData('7');
                break;
            case R.id.n8:
                updateData('8');
                break;
            case R.id.n9:
                updateData('9');
                break;
            case R.id.delete:
                updateData('d');
                break;
            case R.id.n4:
                updateData('4');
                break;
            case R.id.n5:
                updateData('5');
                break;
            case R.id.n6:
                updateData('6');
                break;
            case R.id.plus:
                updateData('+');
                break;
            case R.id.n1:
                updateData('1');
                break;
            case R.id.n2:
                updateData('2');
                break;
            case R.id.n3:
                updateData('3');
                break;
            case R.id.n0:
                updateData('0');
                break;
            case R.id.dot:
                updateData('.');
                break;
            case R.id.getMoney:
                // 1.检查摄像权限是否获得
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 1.1.如果未获得,申请用户给予权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, 60);
                    // Returns without opening the scanner, so once the permission is granted the
                    // user must tap collect again; 60 is only the request code.
                    return;
                } else {
                    Log.d(TAG, "terminalTotal: "+terminalTotal);
                    // 2.权限验证成功
                    if (terminalTotal == 0) {
                        Toaster.show(this, "无终端号,请添加终端号");
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getMoneyActivity.this, CaptureActivity.class);
                        // Passes the formatted total as a double, e.g. "12.50" becomes 12.5, so
                        // rsText must hold a plain number at this point.
                        intent.putExtra("money", Double.parseDouble(rsText.getText().toString()));
                        startActivity(intent);
                    }
                }
                break;
        }

        // A non-empty total enables the button in the app colour; the next check overrides this
        // for "0.00" so a cleared amount cannot be collected.
        if (rsText.getText().length() > 0) {
            del.setVisibility(View.VISIBLE);
            getMoney.setTextColor(Color.parseColor("#FFFFFF"));
            getMoney.setBackgroundColor(getResources().getColor(R.color.app_color));
            getMoney.setEnabled(true);
        } else {
            del.setVisibility(View.INVISIBLE);
            getMoney.setTextColor(Color.parseColor("#000000"));
            getMoney.setBackgroundColor(Color.parseColor("#FFFFFF"));
            getMoney.setEnabled(false);
        }
        if (rsText.getText().toString().equals("0.00")) {
            del.setVisibility(View.INVISIBLE);
            getMoney.setTextColor(Color.parseColor("#000000"));
            getMoney.setBackgroundColor(Color.parseColor("#FFFFFF"));
            getMoney.setEnabled(false);
        }
    }

    /**
     * Applies one key to sb: '0'–'9' append a digit, '.' starts a decimal part, '+' starts a new
     * addend and 'd' deletes the last character; digits and deletes refresh rsText, while '.' and
     * '+' update only all because they leave the value unchanged.
     */
    public void updateData(char ch) {
        String exp = sb.toString();
        if (ch <= '9' && ch >= '0') {
            //考虑0
            if (exp.equals("0")) {
                exp = "";
                sb = new StringBuilder("");
            }
            if (exp.length() > 0) {
                char c = exp.charAt(exp.length() - 1);
                //如果输入的ono是0,而整行的最后一个数是0,且最后一个重要符号是.或者+
                if (c == '0' && ch == '0') {
                    int dot = exp.lastIndexOf('.');
                    int plus = exp.lastIndexOf('+');
                    if (dot < plus) {
                    }
                    if (exp.contains(".") || exp.contains("+")) {

                    } else {
                    }
                }
            }
            //输入框只有两位小数
            if (!checkDot2Floadt()) {
                StringBuilder temp = new StringBuilder(sb);
                temp.append(ch);
                //加&价值小于总额度
                if (Double.parseDouble(getRs(temp.toString())) < 1E06) {
                    sb = new StringBuilder(temp);
                    rsText.setText(getRs(sb.toString()));
                    all.setText(sb);

                } else {
                    Toaster.show(this,"超过最大收款限额");
                }
            }
        } else {
            if (ch == '.') {
                // getLastOperator returns '.' when the last point comes after the last '+',
                // meaning the current operand already has a point, so a second one is ignored;
                // with neither present both indexes are -1 and '+' is returned, allowing a first
                // point.
                if (getLastOperator() == '.') {
                    return;
                } else {//第一个是.

                    // A point with no integer part gets a leading zero: "" becomes "0." and "12+"
                    // becomes "12+0.".
                    if (sb.length() == 0) {
                        sb.append('0');
//                    not first empty
                    } else if (sb.charAt(sb.toString().length() - 1) == '+') {
                        sb.append('0');
                    } else if (sb.charAt(sb.toString().length() - 1) == '.') {
                        return;
                    }
                }

                sb.append('.');
                all.setText(sb);
            }
            switch (ch) {

                //只有不为空的时候才行
                case '+':
                    // '+' is added only after a digit: it is ignored on an empty expression, after
                    // another '+', or after a bare '.', so "12" becomes "12+" while "12+" stays as
                    // it is.
                    if (sb.length() == 0) {
                        break;
                    } else if (sb.charAt(sb.toString().length() - 1) == '+') {
                        break;
                    } else if (sb.charAt(sb.toString().length() - 1) == '.') {
                        break;
                    } else {
                        sb.append(ch);
                        all.setText(sb);
                    }


                    break;
                case 'd':
                    if (isEmpty(exp)) {
                        break;
                    } else {

                        //当前默认rs 也是all desplay
                        if (sb.toString().length() == 1) {
                            sb = new StringBuilder("");
                            all.setText("");
                            rsText.setText("0.00");
                        } else {
                            all.setText(sb.deleteCharAt(sb.length() - 1).toString());
                            // If the deletion leaves a trailing '+', the total is computed without
                            // it: "12+5" becomes "12+" and rsText shows the value of "12", i.e.
                            // "12.00".
                            if (sb.charAt(sb.toString().length() - 1) == '+') {
                                String str = sb.toString();
                                String s = str.substring(0, str.length() - 1);

                                rsText.setText(getRs(s));
                            } else {
                                rsText.setText(getRs(sb.toString()));
                            }
                            break;
                        }

                    }
                    break;
            }
        }
    }

    //格式化double类型double的格式化为#.00
    private String getRs(String exp) {
        // Evaluates the expression and formats the result to two decimals, e.g. "1.5+2" gives 3.5,
        // returned as "3.50"; any evaluation or parse failure returns the string "error" instead
        // of throwing.
        String s = null;
        try {
            s = roundByScale(Double.parseDouble(eva.evaluate(exp)), 2);
        } catch (Exception e) {
            e.printStackTrace();
            s = "error";
        }

        return s;
    }

    //返回1, .重要 加号重要
    char getLastOperator() {
        String s = sb.toString();
        int lastDot = s.lastIndexOf('.');
        int lastPlus = s.lastIndexOf('+');
        if (lastDot > lastPlus) {
            return '.';
        } else {
            return '+';
        }

    }

    /**
     * True when the text after the last '.' is exactly two characters with no '+'; for "12." split
     * drops the trailing empty piece, leaving one piece, so the result is false.
     */
    boolean checkDot2Floadt() {
        String[] s = sb.toString().split("\\.");
        if (s.length >= 2 && s[s.length - 1].length() == 2 && !s[s.length - 1].contains("+")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @return 用于精确的对数字进行四舍五入操作
     * @parameter v 需要四舍五入的数字
     * @parameter scale 小数点后保留几位
     */
    public static String roundByScale(double v, int scale) {
        // Builds the pattern "0." followed by one zero per decimal place, e.g. "0.00" for scale 2,
        // so 3.5 becomes "3.50"; DecimalFormat rounds HALF_EVEN by default.
        if (scale < 0) {
            throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");
        }
        String s;
        //获取格式化对象
        if (scale == 0) {
            s = new DecimalFormat("0").format(v);
        } else {
            String formatStr = "0.";
            for (int i = 0; i < scale; i++) {
                formatStr = formatStr + "0";
            }
            // Locale.US makes the decimal separator '.', which Double.parseDouble needs when this
            // class reads these strings back.
            s = new DecimalFormat(formatStr, DecimalFormatSymbols.getInstance(Locale.US)).format(v);
        }
        return s;
    }

    private String filterExp(String exp) {
        String temp;
        String[] c2 = exp.split("");
        for (int i = 1, begin = 0; i < c2.length; i++) {
            if ((temp = c2[i]).matches("[+-/()*]") && !temp.equals(".")) {
                temp = exp.substring(begin, i - 1);
                if (temp.trim().length() > 0 && temp.indexOf(".") < 0) {
                    c2[i - 1] = c2[i - 1] + ".0";
                }

                begin = i;
            }
        }
        return Arrays.toString(c2).replaceAll("[\\[\\], ]", "");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
