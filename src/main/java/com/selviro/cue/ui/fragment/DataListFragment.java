/*
 * Shows a list of texts and folders from the local database in one of three modes. Each row can
 * open an editor or a folder, start a text board or floating window, or be renamed, deleted or
 * moved. initData reads the mode and folder that newInstance stored in the arguments, then
 * refreshData loads the list and refreshUI shows either the list or the empty view. Row menus
 * write to the database and post a refresh event, and each subscribed instance reloads when it
 * arrives. A board or window launch first checks Bluetooth permission and a connected device, then
 * calls startLoadAD. startLoadAD stores the chosen text and style in fields that autoStart reads
 * when the rewarded-video ad closes, fails or is skipped.
 */
package com.selviro.cue.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseDialog;
import com.hjq.permissions.XXPermissions;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;
import com.selviro.cue.R;
import com.selviro.cue.app.AppActivity;
import com.selviro.cue.app.AppFragment;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.db.FolderDao;
import com.selviro.cue.db.TextDao;
import com.selviro.cue.other.AppConfig;
import com.selviro.cue.other.PermissionCallback;
import com.selviro.cue.other.ad.ADUtils;
import com.selviro.cue.other.bean.TextFolderDataBean;
import com.selviro.cue.other.event.EventUtils;
import com.selviro.cue.other.event.MessageEvent;
import com.selviro.cue.other.utils.MyUtils;
import com.selviro.cue.ui.TextWindow;
import com.selviro.cue.ui.activity.FolderActivity;
import com.selviro.cue.ui.activity.TextAddActivity;
import com.selviro.cue.ui.activity.TextBoardActivity;
import com.selviro.cue.ui.adapter.HomeListAdapter;
import com.selviro.cue.ui.dialog.DialogUtils;
import com.selviro.cue.ui.dialog.InputDialog;
import com.selviro.cue.ui.dialog.MenuDialog;
import com.selviro.cue.ui.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DataListFragment
        extends AppFragment<AppActivity>
        implements
        // 腾讯优量汇 添加<激励视频>广告，实现RewardVideoADListener接口
        RewardVideoADListener {
    /** 表示:所有数据 */
    public static final int TYPE_ALL_DATA = 0;

    /** 文件夹数据 */
    public static final int TYPE_FOLDER_DATA = 1;

    /** 搜索数据 */
    public static final int TYPE_SEARCH_DATA = 2;

    /**
     * Builds a fragment with a null folder, which suits the all-data and search modes because only
     * folder mode reads mFolderDao.
     */
    public static DataListFragment newInstance(int type) {
        return newInstance(type, null);
    }

    /**
     * Stores the mode and folder in the arguments bundle so they survive re-creation; initData
     * reads them back under the same "actionType" and "folder" keys.
     */
    public static DataListFragment newInstance(int type, FolderDao folderDao) {
        DataListFragment fragment = new DataListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("actionType", type);
        bundle.putSerializable("folder", folderDao);
        fragment.setArguments(bundle);
        return fragment;
    }

    RecyclerView mRecyclerView;

    TextView view_no_data;
    HomeListAdapter mHomeListAdapter;

    /** 页面显示的类型 */
    int mActionType;

    /**
     * Folder whose texts are listed in folder mode; it may be null in the other modes.
     */
    FolderDao mFolderDao;

    /** 广告加载等待对话框 */
    BaseDialog mADWaitDialog;

    /** 是否加载成功 */
    protected boolean mIsLoadSuccess;

    /** 优量汇激励广告 */
    private RewardVideoAD mRewardVideoAD;

    private BaseDialog mWaitDialog;

    /**
     * Text chosen for the pending board or window launch; startLoadAD sets it and autoStart reads
     * it after the ad flow ends.
     */
    private TextDao mTextDao;

    /**
     * Style of the pending launch, 0 for the text board and 1 for the floating window, as
     * autoStart reads it.
     */
    private long mStartStyleId;

    /**
     * Each row's two launch buttons, its more button and the row itself get handlers that look the
     * item up by adapter position when clicked.
     */
    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recyler_view);
        view_no_data = findViewById(R.id.view_no_data);

        mHomeListAdapter = new HomeListAdapter(getContext());
        mHomeListAdapter.setOnChildClickListener(R.id.btn_text_board, (adapter, view, position) -> clickTextBoard(mHomeListAdapter.getItem(position)));
        mHomeListAdapter.setOnChildClickListener(R.id.btn_text_floating_window, (adapter, view, position) -> clickTextFloatingWindow(mHomeListAdapter.getItem(position)));
        mHomeListAdapter.setOnChildClickListener(R.id.iv_more, (adapter, view, position) -> clickMore(mHomeListAdapter.getItem(position)));
        mHomeListAdapter.setOnItemClickListener((adapter, view, position) -> clickItem(mHomeListAdapter.getItem(position)));

        mRecyclerView.setAdapter(mHomeListAdapter);
    }

    @Override
    protected void initData() {
        // The mode defaults to all data and the folder is read before the first load, because
        // refreshData branches on both.
        mActionType = getInt("actionType", TYPE_ALL_DATA);
        mFolderDao = (FolderDao) getSerializable("folder");
        refreshData();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * TYPE_TEXT_FOLDER_REFRESH_DATA is what this class posts after any delete, move or rename, so
     * each list reloads from its own source.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.type == MessageEvent.TYPE_TEXT_FOLDER_REFRESH_DATA) {
            refreshData();
        }
    }

    /**
     * 1、全部数据列表
     * 2、文件夹数据
     * 3、查找出来的数据
     */
    public void refreshData() {
        List<TextFolderDataBean> datas = null;
        if (mActionType == TYPE_ALL_DATA) {
            datas = DBUtils.getAllDataList();
        } else if (mActionType == TYPE_FOLDER_DATA) {
            datas = DBUtils.textDao2HomeDataBean(DBUtils.getTextList(mFolderDao.getFolderId()));
        } else if (mActionType == TYPE_SEARCH_DATA) {
            datas = new ArrayList<>();
            // Search mode switches the empty text to a no-results message and reruns the search
            // with an empty key instead of keeping the last key. It returns early because
            // searchData calls refreshUI itself.
            view_no_data.setText(R.string.no_search_data);
            searchData("");
            return;
        }
        refreshUI(datas);
    }

    /**
     * The list and the placeholder are toggled together so that exactly one of them is visible;
     * for example, zero rows hides the RecyclerView and shows view_no_data.
     */
    private void refreshUI(List<TextFolderDataBean> datas) {
        mHomeListAdapter.setData(datas);
        mRecyclerView.setVisibility(datas.isEmpty() ? View.GONE : View.VISIBLE);
        view_no_data.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the rows matching the key and shows them through refreshUI, so the empty view appears
     * when nothing matches.
     */
    public void searchData(String key) {
        refreshUI(DBUtils.getAllDataList(key));
    }

    /**
     * Folders open their own list screen; texts open the editor in modify mode.
     */
    private void clickItem(TextFolderDataBean item) {
        if (item.isFolder()) {
            FolderActivity.start(getContext(), item.getFolderDao());
        } else {
            TextAddActivity.startModify(getContext(), item.getTextDao());
        }
    }

    /**
     * The wait dialog is built once and reused for later ad loads.
     */
    private void showLoading() {
        if (mADWaitDialog == null) {
            mADWaitDialog = new WaitDialog.Builder(getContext())
                    .setMessage(R.string.common_loading)
                    .create();
        }
        mADWaitDialog.show();
    }

    /**
     * Checks the showing state, so onADLoad and onError can both call it without dismissing a
     * dialog that is not shown.
     */
    private void hideLoading() {
        if (mADWaitDialog != null && mADWaitDialog.isShowing()) {
            mADWaitDialog.dismiss();
        }
    }

    /**
     * 开始加载广告
     */
    final void startLoadAD(TextDao textDao, long startStyleId) {
        // The text and style are saved first, because every exit path (skip, invalid ad, error or
        // close) ends in autoStart, which reads these fields.
        mTextDao = textDao;
        mStartStyleId = startStyleId;
        if (AppConfig.isDebug() || MyUtils.isFree()) {
            // 调试或免费时跳过广告
            autoStart();
            return;
        }
        showLoading();
        // Reuses the cached ad object and clears the success flag before each load, so onADLoad
        // marks only this load as successful.
        mRewardVideoAD = getRewardVideoAD();
        mIsLoadSuccess = false;
        mRewardVideoAD.loadAD();
    }

    /**
     * 展示 点字板界面
     */
    private void clickTextBoard(TextFolderDataBean item) {
        // The board needs the Bluetooth connect permission and a connected device before the ad
        // step; style 0 makes autoStart open the board.
        XXPermissions.with(this)
                .permission("android.permission.BLUETOOTH_CONNECT")
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant does nothing; the flow goes on only when every requested
                        // permission is granted.
                        if (all) {
                            if (!MyUtils.isConnectDevice()) {
                                DialogUtils.showError(getContext(), R.string.no_connect_device);
                                return;
                            }
                            startLoadAD(item.getTextDao(), 0);
                        }
                    }
                });
    }

    /**
     * 展示 浮窗界面
     */
    final void clickTextFloatingWindow(TextFolderDataBean textFolderDataBean) {
        XXPermissions.with(this)
                .permission(
                        "android.permission.BLUETOOTH_CONNECT"
                )
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (!MyUtils.isConnectDevice()) {
                                DialogUtils.showError(getContext(), R.string.no_connect_device);
                                return;
                            }
                            // 判断是否有悬浮窗权限
                            if (PermissionUtils.isGrantedDrawOverlays()) {
                                // Style 1 makes autoStart show the floating window once the ad
                                // flow ends.
                                startLoadAD(textFolderDataBean.getTextDao(), 1);
                            } else {
                                // When overlay permission is missing, a confirm dialog leads to
                                // the system request. On grant the whole method runs again, so
                                // permission and device are checked anew before the ad.
                                DialogUtils.showConfirm(getContext(), R.string.title_floating_window_permission, R.string.tip_floating_window_permission, (view) -> PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        // 授权后重新走一遍流程
                                        clickTextFloatingWindow(textFolderDataBean);
                                    }

                                    @Override
                                    public void onDenied() {
                                        DialogUtils.showError(getContext(), R.string.error_permission);
                                    }
                                }));
                            }
                        }

                    }
                });
    }

    /**
     * 点击"操作"
     */
    private void clickMore(TextFolderDataBean item) {
        // Menu entries are ordered so that positions 0 and 1 match the branches in onSelected:
        // rename or move first, delete second.
        List<String> menus = new ArrayList<>();

        if (item.isFolder()) {
            menus.add(StringUtils.getString(R.string.folder_rename));
            menus.add(StringUtils.getString(R.string.folder_delete));
        } else {
            menus.add(StringUtils.getString(R.string.text_move_folder));
            menus.add(StringUtils.getString(R.string.text_delete));
        }

        new MenuDialog.Builder(getContext())
                .setList(menus)
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
                        // isFolder is checked again here, so each position maps to the same choice
                        // that was built into the list above.
                        if (item.isFolder()) {
                            if (position == 0) {
                                clickFolderRename(item);
                            } else if (position == 1) {
                                clickFolderDelete(item);
                            }
                        } else {
                            if (position == 0) {
                                clickTextMoveFolder(item);
                            } else if (position == 1) {
                                clickTextDelete(item);
                            }
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * Rows without a text do nothing, and the database delete runs only after the user confirms.
     */
    private void clickTextDelete(TextFolderDataBean item) {
        TextDao textDao = item.getTextDao();
        if (textDao == null) {
            return;
        }
        // A successful delete posts the refresh event so the lists reload through onMessageEvent.
        DialogUtils.showConfirm(getContext(), R.string.text_delete, R.string.text_delete_tip, (view) -> {
            if (DBUtils.deleteText(textDao)) {
                DialogUtils.showOK(getContext(), R.string.text_delete_ok);
                EventUtils.post(MessageEvent.TYPE_TEXT_FOLDER_REFRESH_DATA);
            } else {
                DialogUtils.showError(getContext(), R.string.text_delete_error);
            }
        });
    }

    private void clickTextMoveFolder(TextFolderDataBean item) {
        final TextDao textDao = item.getTextDao();
        if (textDao == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        List<FolderDao> folderList = DBUtils.getFolderList();
        // 与 titles 一一对应的目标文件夹
        List<FolderDao> targetFolders = new ArrayList<>();
        // The text's current folder is skipped, and targetFolders is filled in the same loop so a
        // menu position indexes the right folder. For example, with folders 1, 2 and 3 and the
        // text in folder 2, position 1 picks folder 3.
        for (FolderDao folderDao : folderList) {
            if (folderDao.getFolderId() == textDao.getFolderId()) {
                continue;
            }
            titles.add(folderDao.getTitle());
            targetFolders.add(folderDao);
        }
        // When the text's folder is the only one, or no folders exist, a warning is shown instead
        // of an empty menu.
        if (titles.isEmpty()) {
            DialogUtils.showWarning(getContext(), R.string.text_move_folder_no);
            return;
        }
        new MenuDialog.Builder(getContext())
                .setList(titles)
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
                        FolderDao folderDao = targetFolders.get(position);
                        // The folder id is set on the text object before saving; a successful save
                        // posts the refresh event before the confirmation dialog.
                        textDao.setFolderId(folderDao.getFolderId());
                        if (DBUtils.saveText(textDao)) {
                            EventUtils.post(MessageEvent.TYPE_TEXT_FOLDER_REFRESH_DATA);
                            DialogUtils.showOK(getContext(), R.string.text_move_folder_ok);
                        } else {
                            DialogUtils.showError(getContext(), R.string.text_move_folder_error);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void clickFolderDelete(TextFolderDataBean item) {
        FolderDao folderDao = item.getFolderDao();
        if (folderDao == null) {
            return;
        }
        // The folder is deleted only after confirmation, and on success the refresh event reloads
        // every list, this one included.
        DialogUtils.showConfirm(getContext(), R.string.folder_delete, R.string.folder_delete_tip, (view) -> {
            if (DBUtils.deleteFolder(folderDao)) {
                EventUtils.post(MessageEvent.TYPE_TEXT_FOLDER_REFRESH_DATA);
                DialogUtils.showOK(getContext(), R.string.folder_delete_ok);
            } else {
                DialogUtils.showError(getContext(), R.string.folder_delete_error);
            }
        });
    }

    private void clickFolderRename(TextFolderDataBean item) {
        final FolderDao folderDao = item.getFolderDao();
        if (folderDao == null) {
            return;
        }
        new InputDialog.Builder(getContext())
                .setTitle(R.string.folder_rename)
                .setHint(R.string.hint_input_folder_new_name)
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new InputDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String content) {
                        // An empty name shows an error and the listener returns without saving.
                        if (TextUtils.isEmpty(content)) {
                            DialogUtils.showError(getContext(), R.string.error_input_null_filename);
                            return;
                        }
                        // The new title is set on the row's folder object before saving, and a
                        // successful save posts the refresh event so that rows show the new name.
                        folderDao.setTitle(content);
                        if (DBUtils.saveFolder(folderDao)) {
                            EventUtils.post(MessageEvent.TYPE_TEXT_FOLDER_REFRESH_DATA);
                            DialogUtils.showOK(getContext(), R.string.folder_rename_ok);
                        } else {
                            DialogUtils.showError(getContext(), R.string.folder_rename_error);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * Style 0 opens the text board and style 1 the floating window. Any other style, or a null
     * text, does nothing. This runs on the debug or free path, when a loaded ad is not valid or the
     * ad fails, and when the ad closes.
     */
    private void autoStart() {
        if (mStartStyleId == 0 && mTextDao != null) {
            TextBoardActivity.start(getContext(), mTextDao);
        } else if (mStartStyleId == 1 && mTextDao != null) {
            TextWindow.getInstance(getContext()).showContent(mTextDao);
        }
    }

    // region 腾讯优量汇 添加<激励视频>广告

    /**
     * 腾讯优量汇 添加<激励视频>广告
     */
    protected RewardVideoAD getRewardVideoAD() {
        // The ad object is created once per fragment with this fragment as its listener, so every
        // load result arrives in the callbacks below.
        if (mRewardVideoAD == null) {
            mRewardVideoAD = new RewardVideoAD(getActivity(),
                    // 激励视频广告位 ID
                    "YOUR_REWARD_VIDEO_POS_ID",
                    this,
                    true
            );
            mRewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {
                @Override
                public void onComplainSuccess() {
                    Log.i("TAG", "onComplainSuccess");
                }
            });

            // 设置服务端验证的选项
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData("APP's custom data")
                    .setUserId("APP's user id for server verify")
                    .build();
            // The verification options are attached when the object is created, so they apply to
            // every later load from it.
            mRewardVideoAD.setServerSideVerificationOptions(options);

            // 设置拉取广告的参数
            mRewardVideoAD.setLoadAdParams(ADUtils.getLoadAdParams("reward_video"));
        }
        return mRewardVideoAD;
    }

    /**
     * 激励视频广告加载完成，广告素材数据创建成功
     */
    @Override
    public void onADLoad() {
        // The wait dialog is dismissed as soon as the load succeeds, before the ad is shown.
        hideLoading();
        LogUtils.e("AD", "腾讯优量汇 Video 加载成功");

        // getRewardAdType取值： 0 视频； 1 H5页面

        if (mRewardVideoAD.getRewardAdType() == 0) {
            LogUtils.d("AD", "视频",
                    "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM()
                    + " ,video duration = " + mRewardVideoAD.getVideoDuration() + ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp")
                    + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
        } else if (mRewardVideoAD.getRewardAdType() == 1) {
            LogUtils.d("AD", "H5页面",
                    "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM()
                    +", testExtraInfo:"+mRewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
        }

        mIsLoadSuccess = true;
        // A valid ad is shown and the launch then waits for onADClose; an ad that is no longer
        // valid launches the chosen feature at once.
        if (mRewardVideoAD != null && mRewardVideoAD.isValid()) {
            mRewardVideoAD.showAD();
        } else {
            autoStart();
        }
    }

    /**
     * 激励视频广告素材缓存成功
     */
    @Override
    public void onVideoCached() {
        // Only logs; showing is started from onADLoad, not from caching.
        LogUtils.d("AD", "腾讯优量汇 Video", "onVideoCached");
    }

    /**
     * 激励视频广告页面展示
     */
    @Override
    public void onADShow() {
        LogUtils.d("AD", "腾讯优量汇 Video", "激励视频广告页面展示");
    }

    /**
     * 激励视频广告曝光
     */
    @Override
    public void onADExpose() {
        LogUtils.d("AD", "腾讯优量汇 Video", "激励视频广告曝光");
    }

    /**
     * 激励视频触发激励
     */
    @Override
    public void onReward(Map<String, Object> map) {
        // The transId entry of the reward map is only logged; the reward does not change what
        // autoStart does.
        LogUtils.d("AD", "腾讯优量汇 Video", "获取奖励", map.get("transId"));
    }

    /**
     * 激励视频广告被点击
     */
    @Override
    public void onADClick() {
        LogUtils.d("AD", "腾讯优量汇 Video", "激励视频广告被点击");
    }

    /**
     * 激励视频广告播放完毕
     */
    @Override
    public void onVideoComplete() {
        LogUtils.d("AD", "腾讯优量汇 Video", "激励视频播放完毕");
    }

    /**
     * 激励视频广告被关闭
     */
    @Override
    public void onADClose() {
        LogUtils.d("AD", "腾讯优量汇 Video", "激励视频广告被关闭");
        // Closing the ad launches the pending feature whether or not the video was watched to the
        // end.
        autoStart();
    }

    /**
     * 广告流程出错
     */
    @Override
    public void onError(AdError adError) {
        // An error can arrive while the ad is still loading, before onADLoad would hide the
        // dialog, so it is hidden here.
        hideLoading();
        LogUtils.d("AD", "腾讯优量汇 Video", "广告流程出错",
                adError.getErrorCode(), adError.getErrorMsg());
        // As with a loaded ad that is not valid, the chosen feature starts without it.
        autoStart();
    }
    // endregion

    @Override
    protected int getLayoutId() {
        // The layout must contain recyler_view and view_no_data, which initView looks up.
        return R.layout.data_list_fragment;
    }
}
