package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.CloudNoteRecyclerViewAdapter;
import com.seldevel.primary.activity.accountant.bean.NoteBaseBean;
import com.seldevel.primary.activity.accountant.bean.NoteBean;
import com.seldevel.primary.activity.accountant.bean.NoteListBaseBean;
import com.seldevel.primary.activity.accountant.bean.OneSelfFavNoteBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.AddOrUpdateDialogFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Exercise screen that also manages cloud notes for a question: the shared note list, the user's
 * own note and the add or update dialog.
 */
public class ChapterExercisesActivity extends BaseActivity implements TextWatcher {
	private AlertDialog alertDialog;
	private BottomSheetDialog cloudNotesDialog;
	private Context mContext = this;
	private List<NoteBean> noteBeanList = new ArrayList<>();
	private CloudNoteRecyclerViewAdapter cloudNoteRecyclerViewAdapter;
	/**
	 * The user's own note for the current question, or null when the last lookup found none.
	 */
	private NoteBean noteBean;
	/**
	 * Set only by loadMoreNoteList, once the loaded count equals the server total.
	 */
	private boolean isLoadDone = false;
	/**
	 * Page number sent to the note list request. It starts at 1 and is not advanced in
	 * loadMoreNoteList.
	 */
	private int notePage = 1;
	private String operid;
	View.OnClickListener cloudNoteListener;

	/**获取用户点赞过的笔记，标记到列表中后再获取自己的笔记*/
	private void getUserFavNote(final int qid) {
		// Thumbs-up flags can only be set on notes already in noteBeanList, so the list must be
		// loaded before this runs. On a network error the chain stops and getUserSelfNote is not
		// called.
		OkHttpUtils
				.get()
				.headers(APIUtil.getHeadMap())
				.url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserFavNote)
				.addParams("uid", operid)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Utils.Toastshow(mContext, "获取笔记失败");
						Log.e("Exception", e.toString());
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("String", response);
						Gson gson = new Gson();
						Type type = new TypeToken<OneSelfFavNoteBean>() {
						}.getType();
						OneSelfFavNoteBean bean = gson.fromJson(response, type);
						// Flags are only ever set to true here, never cleared. A nid repeated in
						// Data just sets the same flag again.
						for (int nid:bean.Data
							 ) {
							for (NoteBean selfNote:noteBeanList){
								if(nid == selfNote.nid){
									selfNote.isThumbsUp = true;
								}
							}
						}
						// Runs only after the flags are applied, so the own-note lookup comes last
						// in the chain.
						getUserSelfNote(qid);

					}
				});
	}

	/**获取更多笔记*/
	private void loadMoreNoteList(final int qid) {
		OkHttpUtils
				.get()
				.headers(APIUtil.getHeadMap())
				.url(Constant.getHostURL(HRapplication.projectFlag) + Constant.NoteListByQid)
				.addParams("page", notePage + "")
				.addParams("pagesize", "30")
				.addParams("uid", operid)
				.addParams("qid", qid + "")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Utils.Toastshow(mContext, "获取更多笔记失败");
						Log.e("Exception", e.toString());
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("String", response);
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Gson gson = new Gson();
						Type type = new TypeToken<NoteListBaseBean>() {
						}.getType();
						NoteListBaseBean bean = gson.fromJson(response, type);
						if (bean.ErrCode == 0 && bean.Status == 0) {
							// Appends to the existing list, so earlier pages stay and each page is
							// added once per call.
							noteBeanList.addAll(bean.Data.Data);
							cloudNoteRecyclerViewAdapter.setList(noteBeanList);
							//判断加载更多的条数和总条数是否相同，如果相同代表加载完成
							if(noteBeanList.size() == bean.Data.AllNum){
								isLoadDone = true;
							}
						} else {
							// On an error status the list and isLoadDone are left unchanged.
							Utils.Toastshow(mContext, bean.ErrMsg);
						}
					}
				});
	}
	/**添加笔记弹窗相关*/
	private AddOrUpdateDialogFragment addOrUpdateDialogFragment;
	/**添加笔记弹窗*/
	private void addCloudNote(final int qid){
		// A new fragment replaces the field each time. addNote and updateNote read qid, nid and
		// text from whichever fragment is current.
		addOrUpdateDialogFragment = new AddOrUpdateDialogFragment();
		addOrUpdateDialogFragment.setOnClickListener(cloudNoteListener);
		addOrUpdateDialogFragment.setQid(qid);
		// The add path passes flag 1 with nid 0. updateCloudNote passes flag 2 with the note's own
		// nid.
		addOrUpdateDialogFragment.setFlag(1);
		addOrUpdateDialogFragment.setNid(0);
		addOrUpdateDialogFragment.show(getFragmentManager(),"CloudNote");
	}
	/**更新笔记弹窗*/
	private void updateCloudNote(final int qid,NoteBean noteBean){
		addOrUpdateDialogFragment = new AddOrUpdateDialogFragment();
		addOrUpdateDialogFragment.setOnClickListener(cloudNoteListener);
		addOrUpdateDialogFragment.setQid(qid);
		addOrUpdateDialogFragment.setFlag(2);
		addOrUpdateDialogFragment.setNid(noteBean.nid);
		addOrUpdateDialogFragment.setNoteBean(noteBean);
		addOrUpdateDialogFragment.show(getFragmentManager(),"CloudNote");
	}
	/**添加笔记*/
	private void addNote(){
		showAlertDialog("正在提交...","亲！当前正在提交");
		String url = Constant.getHostURL(HRapplication.projectFlag) + Constant.AddNote;
		OkHttpUtils
				.post()
				.headers(APIUtil.getHeadMap())
				.url(url)
				.addParams("uid",operid)
				.addParams("qid",addOrUpdateDialogFragment.getQid()+"")
				.addParams("content",addOrUpdateDialogFragment.getEditText_note()==null?"":addOrUpdateDialogFragment.getEditText_note().getText().toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Utils.Toastshow(mContext, "笔记提交失败！");
					}
					@Override
					public void onResponse(final String response, int id) {
						Log.e("onResponse",response);
						Gson gson = new Gson();
						Type type = new TypeToken<AuthorityBean>() {
						}.getType();
						AuthorityBean bean = gson.fromJson(response, type);
						if (bean.ErrCode == 0 && bean.Status == 0) {
							// After a successful add, the user's note for this qid is fetched
							// again to refresh the bottom sheet. The progress dialog stays up
							// until this second request ends.
							OkHttpUtils
									.get()
									.headers(APIUtil.getHeadMap())
									.url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserSlefNote)
									.addParams("uid", operid)
									.addParams("qid", addOrUpdateDialogFragment.getQid()+"")
									.build()
									.execute(new StringCallback() {
										@Override
										public void onError(Call call, Exception e, int id) {
											if (alertDialog != null && alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											Utils.Toastshow(mContext, "获取笔记失败");
											Log.e("Exception", e.toString());
										}

										@Override
										public void onResponse(String response, int id) {
											if (alertDialog != null && alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											Gson gson = new Gson();
											Type type = new TypeToken<NoteBaseBean>() {
											}.getType();
											NoteBaseBean bean = gson.fromJson(response, type);
											if (bean.ErrCode == 0 && bean.Status == 0) {
												// A non-zero ErrCode or Status is treated as "no own
												// note", so noteBean becomes null.
												noteBean = bean.Data;
											} else {
												noteBean = null;
											}
											// The sheet is refreshed only if it is still showing.
											// noteBean is updated either way.
											if (cloudNotesDialog != null && cloudNotesDialog.isShowing()) {
												// Tags carry the current note, or null, so later
												// clicks on these views read the refreshed state.
												cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(noteBean);
												cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(noteBean);
												if (noteBean != null) {
													cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.GONE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setTag(noteBean.content);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setTag(noteBean.content);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("修改笔记");
													((TextView) cloudNotesDialog.findViewById(R.id.textView_name)).setText(noteBean.operName);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_time)).setText(noteBean.insertTime);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_note)).setText(noteBean.content);
												} else {
													cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
												}
											}
											// The editor closes on any parsed refresh response,
											// including an error status. On a network error it
											// stays open.
											if (addOrUpdateDialogFragment != null) {
												addOrUpdateDialogFragment.dismiss();
											}
										}
									});
							// Shown as soon as the refresh is queued, before its result arrives.
							Utils.Toastshow(mContext, "笔记提交成功！");
						}else{
							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
							Utils.Toastshow(mContext, "笔记提交失败！");
						}
					}
				});
	}
	/**更新笔记*/
	private void updateNote(){
		showAlertDialog("正在提交...","亲！当前正在提交");
		String url = Constant.getHostURL(HRapplication.projectFlag) + Constant.UpdateNote;
		// Same flow as addNote, but it also sends the nid of the note being edited.
		OkHttpUtils
				.post()
				.headers(APIUtil.getHeadMap())
				.url(url)
				.addParams("uid",operid)
				.addParams("nid",addOrUpdateDialogFragment.getNid()+"")
				.addParams("qid",addOrUpdateDialogFragment.getQid()+"")
				.addParams("content",addOrUpdateDialogFragment.getEditText_note()==null?"":addOrUpdateDialogFragment.getEditText_note().getText().toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Utils.Toastshow(mContext, "笔记提交失败！");
					}
					@Override
					public void onResponse(final String response, int id) {
						Log.e("onResponse",response);
						// Here the progress dialog is dismissed as soon as the update response
						// arrives, before the refresh request starts.
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						Gson gson = new Gson();
						Type type = new TypeToken<AuthorityBean>() {
						}.getType();
						AuthorityBean bean = gson.fromJson(response, type);
						if (bean.ErrCode == 0 && bean.Status == 0) {
							OkHttpUtils
									.get()
									.headers(APIUtil.getHeadMap())
									.url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserSlefNote)
									.addParams("uid", operid)
									.addParams("qid", addOrUpdateDialogFragment.getQid()+"")
									.build()
									.execute(new StringCallback() {
										@Override
										public void onError(Call call, Exception e, int id) {
											if (alertDialog != null && alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											Utils.Toastshow(mContext, "获取笔记失败");
											Log.e("Exception", e.toString());
										}

										@Override
										public void onResponse(String response, int id) {
											if (alertDialog != null && alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											Gson gson = new Gson();
											Type type = new TypeToken<NoteBaseBean>() {
											}.getType();
											NoteBaseBean bean = gson.fromJson(response, type);
											if (bean.ErrCode == 0 && bean.Status == 0) {
												noteBean = bean.Data;
											} else {
												noteBean = null;
											}
											if (cloudNotesDialog != null && cloudNotesDialog.isShowing()) {
												cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(noteBean);
												cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(noteBean);
												if (noteBean != null) {
													cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.GONE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setTag(noteBean.content);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setTag(noteBean.content);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("修改笔记");
													((TextView) cloudNotesDialog.findViewById(R.id.textView_name)).setText(noteBean.operName);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_time)).setText(noteBean.insertTime);
													((TextView) cloudNotesDialog.findViewById(R.id.textView_note)).setText(noteBean.content);
												} else {
													cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
													cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
												}
											}
											if (addOrUpdateDialogFragment != null) {
												addOrUpdateDialogFragment.dismiss();
											}
										}
									});
							Utils.Toastshow(mContext, "笔记提交成功！");
							Utils.Toastshow(mContext, "笔记提交成功！");
						}else{
							Utils.Toastshow(mContext, "笔记提交失败！");
						}
					}
				});
	}
}
