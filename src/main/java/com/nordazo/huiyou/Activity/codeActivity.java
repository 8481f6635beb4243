/*
 * Loads the signed-in user's terminals into a list and opens a detail screen for the tapped one.
 * onCreate injects the views, starts the terminal request, registers with EventBus and wraps the
 * list in a DynamicBox. The request runs on an IO thread, and its result is handled on the main
 * thread, where it refills the static list Terminal.terminal and sets an adapter over that same
 * list. getMsm later edits an entry of that shared list by index when a "CodeName" event arrives
 * and tells the adapter to redraw. EventBus registration in onCreate is paired with unregistration
 * in onDestroy.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nordazo.huiyou.Activity.Bean.Device;
import com.nordazo.huiyou.Activity.Bean.DeviceBean;
import com.nordazo.huiyou.Activity.Bean.Terminal;
import com.nordazo.huiyou.Activity.Bean.TerminalBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Adapter.CodeListAdapter;
import com.nordazo.huiyou.Adapter.TerminalListAdapter;
import com.nordazo.huiyou.Event.MessageEvent;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_codemanage)
public class codeActivity extends BaseActivity {
    private static final String TAG = "codeActivity";
    @ViewInject(R.id.list)
    ListView listView;
    /**
     * Overlay over the list view. It is created in onCreate and hidden by the request callbacks.
     */
    DynamicBox box;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
       // The request starts before box is assigned two lines below. Its callbacks are delivered
       // through AndroidSchedulers.mainThread(), so they are posted to the main thread and cannot
       // run until onCreate has returned, by which time box is set.
       getTerminalList();
        // Registering is what lets the @Subscribe method getMsm receive MessageEvents. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        ListView lv = findViewById(R.id.list);
        box = new DynamicBox(this, lv);
    }
    /**
     * Requests the terminal list for User.get().getBus_id() with the user's token. The
     * subscription is added to disposables, which this class inherits from BaseActivity.
     */
    void getTerminalList() {
        Log.d(TAG, "user_id:" + User.get().getBus_id());
        disposables.add(ServerAPI.getAPI().getTerminalList(User.get().getBus_id(), User.get().token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TerminalBean>() {
                    @Override
                    public void accept(TerminalBean terminalBean) throws Exception {
                        checkCode(codeActivity.this,terminalBean.getCode()+"");
                        Log.d(TAG, "code:" + terminalBean.getCode());
                        // The list and adapter are replaced only when the code is 0 and at least
                        // one terminal comes back. With an empty list or any other code, the
                        // previous rows and click handler stay as they were, and box is not hidden
                        // on this path.
                        if (terminalBean.getCode() == 0 && (terminalBean.getData().size() > 0)) {
                            // Terminal.terminal is static, so clearing it before refilling keeps
                            // repeated loads from stacking duplicate rows.
                            Terminal.terminal.clear();

                            // Each response item is copied field by field into a new Terminal, so
                            // the list holds Terminal objects rather than response beans.
                            for (int i = 0; i < terminalBean.getData().size(); i++) {
                                TerminalBean.DataBean data = terminalBean.getData().get(i);
                                Terminal terminal = new Terminal();
                                terminal.Id = data.getId();
                                terminal.user_id = data.getUser_id();
                                terminal.terminal_id = data.getTerminal_id();
                                terminal.terminal_no = data.getTerminal_no();
                                terminal.terminal_name = data.getTerminal_name();
                                terminal.business_no = data.getBusiness_no();
                                terminal.shop_id = data.getShop_id();
                                terminal.terminal_type = data.getTerminal_type();
                                terminal.channel = data.getChannel();
                                terminal.use_status = data.getUse_status();
                                terminal.create_time = data.getCreate_time();
                                terminal.update_time = data.getUpdate_time();
                                terminal.terminal_code = data.getTerminal_code();
                                terminal.mach_bg = data.getMach_bg();
                                Log.d(TAG, "terminal_no:" + terminal.terminal_no);
                                Log.d(TAG, "terminal_code:" + terminal.terminal_code);

                                Terminal.terminal.add(terminal);
                            }
                            // The adapter is built over the static list itself rather than a copy.
                            // That is why getMsm can change an entry and only needs
                            // notifyDataSetChanged to show it.
                            listView.setAdapter(new TerminalListAdapter(codeActivity.this, Terminal.terminal));
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    TerminalListAdapter adapter = (TerminalListAdapter) parent.getAdapter();
                                    // The tapped item comes from the adapter at the clicked
                                    // position. Its position in Terminal.terminal is also sent as
                                    // "index", the same kind of index that getMsm looks up.
                                    Terminal item = (Terminal) adapter.getItem(position);
                                    Intent intent = new Intent(codeActivity.this, CodeDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // putSerializable requires Terminal to be Serializable for the
                                    // whole object to travel in the Intent.
                                    bundle.putSerializable("CodeItem", item);
                                    bundle.putInt("index", position);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            box.hideAll();
                        }

                    }
                }, new Consumer<Throwable>() {
                    // On a network or parsing error, only the overlay is hidden, and whatever the
                    // list showed before stays.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        box.hideAll();
                    }
                }));
    }
    void getDevices() {

        disposables.add(ServerAPI.getAPI().getDevices( User.get().token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceBean>() {
                    @Override
                    public void accept(DeviceBean deviceBean) throws Exception {
                        checkCode(codeActivity.this,deviceBean.getCode()+"");
                        if (deviceBean.getCode().equals("000000") && (deviceBean.getData().size() > 0)) {
                            Device.devices.clear();

                            for (int i = 0; i < deviceBean.getData().size(); i++) {
                                DeviceBean.DataBean data = deviceBean.getData().get(i);
                                Device device = new Device();
                                device.store_id = data.getStore_id();
                                device.mach_id = data.getMach_id();
                                device.mach_no = data.getMach_no();
                                device.mach_name = data.getMach_name();
                                device.store_name = data.getStore_name();
                                device.mach_bg = data.getMach_bg();
                                Device.devices.add(device);
                            }
                            listView.setAdapter(new CodeListAdapter(codeActivity.this, Device.devices));
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    CodeListAdapter adapter = (CodeListAdapter) parent.getAdapter();
                                    Device item = (Device) adapter.getItem(position);
                                    Intent intent = new Intent(codeActivity.this, CodeDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("CodeItem", item);
                                    bundle.putInt("index", position);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            box.hideAll();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        box.hideAll();
                    }
                }));
    }
    /**
     * Only "CodeName" events are handled. event.index must be a valid position in Terminal.terminal,
     * the list shown, or get throws.
     */
    @Subscribe
    public void getMsm(MessageEvent event){
        if(event.message.equals("CodeName")){
            int index = event.index;
            // Terminal.terminal.get returns the stored object, so setting its name already changes
            // the list entry. The set call that follows puts the same reference back at the same
            // index.
            Terminal terminal = Terminal.terminal.get(index);
            terminal.terminal_name = event.data;
            Terminal.terminal.set(index,terminal);
            // The adapter is read back from the list view, so this handler works with whichever
            // BaseAdapter was last set on it.
            BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and keeps the EventBus
        // from holding a reference to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * xUtils routes clicks on R.id.back to this method. The switch acts only on that id and closes
     * the screen.
     */
    @Event(R.id.back)
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
