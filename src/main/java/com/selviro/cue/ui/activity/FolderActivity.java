/*
 * Shows one folder's contents. start passes a FolderDao under the "folder" extra, and initView
 * reads it back, puts its title on the bar and hosts a DataListFragment built for that folder. If
 * the extra is missing, an error dialog is shown and the activity finishes when the dialog closes.
 * Each click goes through onClick, which gathers a join point, the aspect and the cached
 * SingleClick annotation. onClickAdvice then drops a repeat click, and onClickBody opens
 * TextAddActivity for the folder's id.
 */
package com.selviro.cue.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.FragmentUtils;
import com.hjq.bar.TitleBar;
import com.selviro.cue.R;
import com.selviro.cue.aop.SingleClick;
import com.selviro.cue.aop.SingleClickAspect;
import com.selviro.cue.app.AppActivity;
import com.selviro.cue.db.FolderDao;
import com.selviro.cue.ui.dialog.DialogUtils;
import com.selviro.cue.ui.fragment.DataListFragment;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public final class FolderActivity extends AppActivity {
	/**
	 * Set once by initJoinPoints when the class loads, then shared by every onClick call.
	 */
	private static JoinPoint.StaticPart onClickJoinPointStatic = null;

	static {
		initJoinPoints();
	}

	DataListFragment mDataListFragment;
	TitleBar         title_bar;

	FolderDao mFolderDao;

	@Override
	protected int getLayoutId() {
		return R.layout.folder_activity;
	}

	public static void start(Context context, FolderDao folderDao) {
		Intent intent = new Intent(context, FolderActivity.class);
		// initView reads the value back under this same "folder" key.
		intent.putExtra("folder", folderDao);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		mFolderDao = (FolderDao) getIntent().getSerializableExtra("folder");

		if (mFolderDao == null) {
			DialogUtils.showError(this, R.string.error_folder_no_exist, dialog -> finish());
			// Returning here means the add button never gets a listener, so the click path cannot
			// reach a null folder.
			return;
		}

		title_bar = findViewById(R.id.title_bar);
		title_bar.setTitle(mFolderDao.getTitle());

		mDataListFragment = DataListFragment.newInstance(1, mFolderDao);
		FragmentUtils.add(getSupportFragmentManager(), mDataListFragment, R.id.layout_fragment);

		setOnClickListener(R.id.iv_home_add);
	}

	@Override
	protected void initData() {

	}

	@SingleClick
	@Override
	public void onClick(View v) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickJoinPointStatic, this, this, v);
			SingleClickAspect aspect = SingleClickAspect.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
			// The annotation is found by reflection on the first click only, then kept in the
			// static field for later clicks.
			Annotation annotation = onClickAnnotation;
			if (annotation == null) {
				annotation = FolderActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
				onClickAnnotation = annotation;
			}
			onClickAdvice(this, v, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
		} catch (Throwable throwable) {
			// rethrow lets checked throwables from reflection or the advice leave onClick as they
			// are, without wrapping.
			throw rethrow(throwable);
		}
	}
	private static Annotation onClickAnnotation;

	// Ignores a repeated click on the same target within the SingleClick interval
	private static void onClickAdvice(FolderActivity activity, View v, JoinPoint jp_, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint, SingleClick singleClick) {

		CodeSignature signature = (CodeSignature) joinPoint.getSignature();
		String className = signature.getDeclaringType().getName();
		String methodName = signature.getName();
		StringBuilder stringBuilder = new StringBuilder(className + "." + methodName);
		stringBuilder.append("(");
		Object[] args = joinPoint.getArgs();
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			if (i == 0) {
				stringBuilder.append(arg);
			} else {
				stringBuilder.append(", ");
				stringBuilder.append(arg);
			}
		}
		// For a click on view V the key is
		// "com.selviro.cue.ui.activity.FolderActivity.onClick(V)", using V's toString, so clicks
		// on different views get different keys.
		String key = stringBuilder.append(")").toString();
		long currentTimeMillis = System.currentTimeMillis();
		// Both tests must hold. With a value of 1000, a second click on the same view 400 ms later
		// is dropped, while one at 1200 ms, or one on another view at 400 ms, goes through.
		if (currentTimeMillis - SingleClickAspect.getLastTime(singleClickAspect) < singleClick.value() && key.equals(SingleClickAspect.getLastTag(singleClickAspect))) {
			Timber.tag("SingleClick");
			Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), key);
			return;
		}
		// Only accepted clicks update the time and key, so a run of dropped clicks is timed from
		// the last accepted one.
		SingleClickAspect.setLastTime(singleClickAspect, currentTimeMillis);
		SingleClickAspect.setLastTag(singleClickAspect, key);
		onClickBody(activity, v, joinPoint);
	}

	private static void onClickBody(FolderActivity activity, View v, JoinPoint jp_) {
		switch (v.getId()) {
			case R.id.iv_home_add:
				// mFolderDao is non-null here, since initView registers this button only after its
				// null check.
				TextAddActivity.startAdd(activity, activity.mFolderDao.getFolderId().longValue());
				break;
		}
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("FolderActivity.java", FolderActivity.class);
		onClickJoinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.selviro.cue.ui.activity.FolderActivity", "android.view.View", "view", "", "void"), 62);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
