/*
 * Lets the user edit a detailed profile (self-introduction, height, up to five option choices, an
 * avatar code and one picture or video attachment) and sends it to the server. onCreateView loads
 * the saved values from the "PREFS" preferences and builds the option lists. ListAdapter draws the
 * ListView rows from the fragment's fields, and tapping a row opens a dialog or another activity
 * that updates those fields and refreshes the list. The register button asks for confirmation and
 * then posts everything as one multipart request. Only a SUCCESS reply writes the introduction,
 * height and option values back to preferences.
 */
package dalrerio.go;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;

public class DetailedProfileFragment extends Fragment {
	public static final String TAG = DetailedProfileFragment.class.getSimpleName();
	private View mView;
	private Unbinder mUnbinder;
	private Context mAppricationContext;
	/**
	 * One string array per option parameter, chosen by the stored sex code; each mProfileParamN is
	 * an index into row N-1 and must stay below that row's length for the list to draw.
	 */
	private String[][] mProfileParams;
	private String mSelfIntroduction;
	private Integer mHeight;
	private int mProfileParam1 = 0;
	private int mProfileParam2 = 0;
	private int mProfileParam3 = 0;
	private int mProfileParam4 = 0;
	private int mProfileParam5 = 0;
	/**
	 * Empty means no avatar was picked; then no avatar part is sent and the row shows nothing.
	 */
	private String mAvatarCd = "";
	/**
	 * Kind of the chosen attachment: 0 sends the file as the "picture" part, any other value as
	 * the "movie" part.
	 */
	private int mSelectedAttachment = 0;
	/**
	 * Empty means no attachment; it is set only after the picked file is found to exist.
	 */
	private String mAttachmentPath = "";
	private ListAdapter mListAdapter;
	private LayoutInflater mInflater;
	/**
	 * Content view of the text dialog that is open now, kept so its OK handler can read the
	 * EditText back; the self-introduction and height dialogs both reuse it.
	 */
	private View mLayout;
	/**
	 * Holds the choice made in a single-choice dialog until OK is pressed (the attachment kind until
	 * a file is picked), so Cancel leaves the real field unchanged. The five param dialogs and the
	 * attachment dialog share it, which works because only one of them is open at a time.
	 */
	private int mTempSelect = 0;
	/**
	 * Set while an upload is in flight so a second confirmation does nothing; both callbacks clear
	 * it.
	 */
	private boolean mSending = false;
	public ApiService apiService;

	@BindView(R.id.listView) ListView listView;
	@BindView(R.id.btnRegist) TextView btnRegist;
	@BindArray(R.array.profileParamTitles) String[] profileParamTitles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setting_fragment, container, false);
		mUnbinder = ButterKnife.bind(this, mView);
		apiService = ((AppController) getActivity().getApplication()).getApiService();
		mInflater = inflater;
		mAppricationContext = getActivity().getApplicationContext();
		((SettingActivity) getActivity()).changeTitle(R.string.titleDetailedProfile);
		((SettingActivity) getActivity()).showBtnBack();
		btnRegist.setVisibility(View.VISIBLE);
		// Preferenceから設定値を取得
		mSelfIntroduction = Utilities.getPreferenceString(mAppricationContext, "PREFS", "PROFILE_INTRODUCTION");
		mHeight = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_HEIGHT");
		// A stored 0 counts as unset, so the first visit shows 170.
		if (mHeight == 0) mHeight = 170;
		mProfileParam1 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_PARAM1");
		mProfileParam2 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_PARAM2");
		mProfileParam3 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_PARAM3");
		mProfileParam4 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_PARAM4");
		mProfileParam5 = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_PARAM5");
		// 設定値リストを作成
		int user_sex_cd = Utilities.getPreferenceInt(mAppricationContext, "PREFS", "PROFILE_SEX_CD");
		// Sex code 1 selects the female option lists and any other value the male ones; each entry
		// is a string-array resource id, and the number of entries decides how many params are
		// sent.
		int []params = user_sex_cd == 1 ? Settings.PROFILE_PARAMS_FEMALE : Settings.PROFILE_PARAMS_MALE;
		mProfileParams = new String[params.length][];
		for (int i=0; i<params.length; i++) {
			mProfileParams[i] = getResources().getStringArray(params[i]);
		}

		mListAdapter = new ListAdapter();
		listView.setAdapter(mListAdapter);
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the views bound in onCreateView, so nothing may touch listView or btnRegist after
		// this.
		mUnbinder.unbind();
	}

	@OnClick(R.id.btnRegist)
	public void clickBtnRegist() {
		// The dialog can't be cancelled; only Yes starts the upload.
		new AlertDialog.Builder(getActivity())
			.setCancelable(false)
			.setMessage(getString(R.string.dialogMessage38))
			.setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					registProfile();
				}
			})
			.setNegativeButton(getString(R.string.dialogNo), null)
			.show();
	}

	private void registProfile() {
		// 送信中の場合は抜ける
		if (mSending) return;
		mSending = true;
		Utilities.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
		// アップロード準備
		RequestBody requestFile;
		MultipartBody.Part picturePart = null;
		MultipartBody.Part moviePart = null;
		// パラメータを作成
		RequestBody onetimeKey =  RequestBody.create(MediaType.parse("text/plain"), Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY"));
		// The introduction is percent-encoded for sending (a space becomes %20), while preferences
		// keep the raw text.
		RequestBody selfIntroduction =  RequestBody.create(MediaType.parse("text/plain"), Uri.encode(mSelfIntroduction));
		RequestBody height =  RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mHeight));
		// Only as many params as there are option lists are built; with three lists, for example,
		// param4 and param5 stay null.
		int paramCount = mProfileParams.length;
		RequestBody param1 = paramCount > 0 ? RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mProfileParam1)) : null;
		RequestBody param2 = paramCount > 1 ? RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mProfileParam2)) : null;
		RequestBody param3 = paramCount > 2 ? RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mProfileParam3)) : null;
		RequestBody param4 = paramCount > 3 ? RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mProfileParam4)) : null;
		RequestBody param5 = paramCount > 4 ? RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mProfileParam5)) : null;
		// 添付ファイルをパラメータに追加
		if (mAttachmentPath.length() > 0) {
			File file = new File(mAttachmentPath);
			if (mSelectedAttachment == 0) {
				requestFile = RequestBody.create(MediaType.parse("image/*"), file);
				picturePart = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
			}
			else {
				requestFile = RequestBody.create(MediaType.parse("video/*"), file);
				moviePart = MultipartBody.Part.createFormData("movie", file.getName(), requestFile);
			}
		}
		// APIにリクエストを送信
		retrofit2.Call<String> call = apiService.registProfile(onetimeKey, selfIntroduction, height, param1, param2, param3, param4, param5, mAvatarCd.equals("") ? null : RequestBody.create(MediaType.parse("text/plain"), mAvatarCd), picturePart, moviePart);
		// The request runs asynchronously, so both callbacks may run after the fragment's view has
		// been destroyed.
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(retrofit2.Call<String> call, Response<String> response) {
				// Cleared before any branch so every outcome, even an early return, allows a new
				// attempt.
				mSending = false;
				// Once the screen has gone only a SUCCESS goes on, to save the values (its dialog
				// needs no screen); any other reply just closes the progress dialog.
				if (getView() == null && (!response.isSuccessful() || Utilities.getSingleArray(response.body()).indexOf("SUCCESS") != 0)) {
					Utilities.hideProgressDialog();
					return;
				}
				if (response.isSuccessful()) {
					// The first element of the parsed body is the status word; for FAILED, the
					// second element is the message to show.
					ArrayList<String> resultArray = Utilities.getSingleArray(response.body());
					// An empty result counts as an error.
					if (resultArray.size() == 0) {
						((SettingActivity) getActivity()).showErrorDialog();
					}
					else if (resultArray.get(0).equals("SUCCESS")) {
						Utilities.hideProgressDialog();
						// The saved values are the fields as they stand when the reply arrives, so
						// edits made after sending are saved too.
						Utilities.showAlertDialog(getActivity(), 0, R.string.dialogMessage24, R.string.dialogOk);
						// Preferenceに設定値を保存
						Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_INTRODUCTION", mSelfIntroduction);
						Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_HEIGHT", mHeight.intValue());
						Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_PARAM1", mProfileParam1);
						Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_PARAM2", mProfileParam2);
						Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_PARAM3", mProfileParam3);
						Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_PARAM4", mProfileParam4);
						Utilities.setPreference(mAppricationContext, "PREFS", "PROFILE_PARAM5", mProfileParam5);
					}
					else if (resultArray.get(0).equals("FAILED") && resultArray.size() > 1) {
						Utilities.hideProgressDialog();
						// Shows the server's message; a FAILED reply without a second element
						// falls through to the generic error below.
						Utilities.showAlertDialog(getActivity(), R.string.dialogError, resultArray.get(1), R.string.dialogOk);
					}
					else {
						((SettingActivity) getActivity()).showErrorDialog();
					}
				}
				else {
					((SettingActivity) getActivity()).showErrorDialog();
				}
			}
			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {
				Logger.d("onFailure", " Throwable " + t.toString());
				mSending = false;
				// With the view gone, only the progress dialog is closed; otherwise the activity
				// shows its error dialog.
				if (getView() == null) {
					Utilities.hideProgressDialog();
					return;
				}
				((SettingActivity) getActivity()).showErrorDialog();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intentResult) {
		super.onActivityResult(requestCode, resultCode, intentResult);
		// A cancelled picker leaves every field unchanged.
		if (resultCode != Activity.RESULT_OK) return;
		// アバター
		if (requestCode == 1) {
			// 選択成功時のみ、選択したアバターコードを取得
			mAvatarCd = intentResult.getExtras().getString("avatarCd", "");
			// Reads the avatar code from the extras under "avatarCd" (empty if it is absent) and
			// redraws the row.
			mListAdapter.notifyDataSetChanged();
		}
		// 添付ファイル
		else if (requestCode == 0) {
			// Request code 0 is the gallery pick started from the attachment dialog.
			String path = Utilities.getAttachmentPath(getActivity(), intentResult);
	        // An empty path keeps the previous attachment and shows no message.
	        if (!path.equals("")) {
		        File tempFile = new File(path);
		        if (tempFile.exists()) {
			        mAttachmentPath = path;
			        // The kind picked in the dialog is committed only here, so a cancelled or
			        // failed pick leaves the old kind matching the old file.
			        mSelectedAttachment = mTempSelect;
			        mListAdapter.notifyDataSetChanged();
		        }
		        else {
					Utilities.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogMessage9, R.string.dialogOk);
		        }
	        }
			Logger.d("mAttachmentPath", mAttachmentPath);
		}
	}

	@OnItemClick(R.id.listView)
	public void clickListItem (int position) {
		// The position indexes Settings.DETAIL_PARAMS, the same table the adapter draws its rows
		// from, so each tap matches the row shown.
		String key = Settings.DETAIL_PARAMS[position];
		switch (key) {
			case "avatar":
				// アバター選択
				Intent intent = new Intent(getActivity(), SelectAvatarActivity.class);
				// Request code 1 sends the result to the avatar branch of onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case "attachment":
				// 添付ファイル選択
				mTempSelect = mSelectedAttachment;
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setSingleChoiceItems(R.array.selectAttachment, mTempSelect, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTempSelect = which;
						}
					})
					.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							if (mTempSelect == 0)
								intent.setType("image/*");
							else
								intent.setType("video/*");
							startActivityForResult(intent, 0);
						}
					})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
			case "selfIntroduction":
				mLayout = mInflater.inflate(R.layout.dialog_textarea, (ViewGroup) mView.findViewById(R.id.dialogTextarea));
				((EditText) mLayout.findViewById(R.id.text)).setText(mSelfIntroduction);
				((EditText) mLayout.findViewById(R.id.text)).setSelection(mSelfIntroduction.length());
				Window window = new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(getString(R.string.menuListSelfIntroduction))
					.setView(mLayout)
					.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The text is taken as typed, even when empty; Cancel discards it.
							mSelfIntroduction = ((EditText) mLayout.findViewById(R.id.text)).getText().toString();
							mListAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show().getWindow();
				// Keeps the soft keyboard visible as soon as the dialog opens.
				if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				break;
			case "height":
				mLayout = mInflater.inflate(R.layout.dialog_input_height, (ViewGroup) mView.findViewById(R.id.dialogHeight));
				((EditText) mLayout.findViewById(R.id.height)).setText(String.valueOf(mHeight));
				((EditText) mLayout.findViewById(R.id.height)).setSelection(String.valueOf(mHeight).length());
				Window heightWindow = new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(getString(R.string.menuListHeight))
					.setView(mLayout)
					.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String value = ((EditText) mLayout.findViewById(R.id.height)).getText().toString();
							// The height is replaced only when the text is digits that fit an int.
							// Otherwise the previous height is kept.
							if (org.apache.commons.lang3.StringUtils.isNumeric(value)) mHeight = org.apache.commons.lang3.math.NumberUtils.toInt(value, mHeight);
							mListAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show().getWindow();
				if (heightWindow != null) heightWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				break;
			case "param1":
				// Seeds the temporary choice with the current index, so the dialog shows it
				// checked and OK without a tap keeps it.
				mTempSelect = mProfileParam1;
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(profileParamTitles[0])
					.setSingleChoiceItems(mProfileParams[0], mTempSelect, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTempSelect = which;
						}
					})
					.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only OK copies the choice; Cancel leaves mProfileParam1 as it was.
							mProfileParam1 = mTempSelect;
							mListAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
			case "param2":
				// Same flow as param1, for the second option list and mProfileParam2.
				mTempSelect = mProfileParam2;
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(profileParamTitles[1])
					.setSingleChoiceItems(mProfileParams[1], mTempSelect, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTempSelect = which;
						}
					})
					.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProfileParam2 = mTempSelect;
							mListAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
			case "param3":
				// Same flow as param1, for the third option list and mProfileParam3.
				mTempSelect = mProfileParam3;
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(profileParamTitles[2])
					.setSingleChoiceItems(mProfileParams[2], mTempSelect, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTempSelect = which;
						}
					})
					.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProfileParam3 = mTempSelect;
							mListAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
			case "param4":
				// Same flow as param1, for the fourth option list and mProfileParam4.
				mTempSelect = mProfileParam4;
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(profileParamTitles[3])
					.setSingleChoiceItems(mProfileParams[3], mTempSelect, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTempSelect = which;
						}
					})
					.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProfileParam4 = mTempSelect;
							mListAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
			case "param5":
				// Same flow as param1, for the fifth option list and mProfileParam5.
				mTempSelect = mProfileParam5;
				new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle(profileParamTitles[4])
					.setSingleChoiceItems(mProfileParams[4], mTempSelect, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTempSelect = which;
						}
					})
					.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProfileParam5 = mTempSelect;
							mListAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(getString(R.string.dialogCancel), null)
					.show();
				break;
		}
	}

	/**
	 * Draws one row per Settings.DETAIL_PARAMS entry and reads the fragment's fields each time, so
	 * a change only needs notifyDataSetChanged.
	 */
	public class ListAdapter extends BaseAdapter {
		/**
		 * Holds the three views of one row, bound once when the row is inflated.
		 */
		public class ViewHolder {
			@BindView(R.id.menuListItem) LinearLayout menuListItem;
			@BindView(R.id.menuListHeadline) TextView menuListHeadline;
			@BindView(R.id.menuListValue) TextView menuListValue;
			public ViewHolder(View view){
				ButterKnife.bind(this,view);
			}
		}

		@Override
		public int getCount() {
			return Settings.DETAIL_PARAMS.length;
		}
		@Override
		public Object getItem(int position) {
			// Items carry no data of their own; the position serves as both item and id.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its holder as its tag; a new row is inflated and
			// tagged, so view lookups happen once per row.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			}
			else {
				view = mInflater.inflate(R.layout.menu_list_item2, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			String key = Settings.DETAIL_PARAMS[position];
			switch (key) {
				case "selfIntroduction":
					holder.menuListHeadline.setText(R.string.menuListSelfIntroduction);
					// Text longer than 15 characters is cut to its first 15 and passed to the
					// textCut format; a 20-character introduction, for example, shows characters 0
					// to 14.
					if (mSelfIntroduction.length() > 15)
						holder.menuListValue.setText(getString(R.string.textCut, mSelfIntroduction.substring(0,15)));
					else
						holder.menuListValue.setText(mSelfIntroduction);
					break;
				case "height":
					holder.menuListHeadline.setText(R.string.menuListHeight);
					// The height is the argument of the textHeight format string.
					holder.menuListValue.setText(getString(R.string.textHeight, mHeight));
					break;
				case "param1":
					holder.menuListHeadline.setText(profileParamTitles[0]);
					// Shows the option text at the chosen index in the first list.
					holder.menuListValue.setText(mProfileParams[0][mProfileParam1]);
					break;
				case "param2":
					holder.menuListHeadline.setText(profileParamTitles[1]);
					holder.menuListValue.setText(mProfileParams[1][mProfileParam2]);
					break;
				case "param3":
					holder.menuListHeadline.setText(profileParamTitles[2]);
					holder.menuListValue.setText(mProfileParams[2][mProfileParam3]);
					break;
				case "param4":
					holder.menuListHeadline.setText(profileParamTitles[3]);
					holder.menuListValue.setText(mProfileParams[3][mProfileParam4]);
					break;
				case "param5":
					holder.menuListHeadline.setText(profileParamTitles[4]);
					holder.menuListValue.setText(mProfileParams[4][mProfileParam5]);
					break;
				case "avatar":
					holder.menuListHeadline.setText(R.string.menuListAvatar);
					// An avatar or attachment row shows only a "selected" label, never the code or
					// the file path.
					if (mAvatarCd.equals(""))
						holder.menuListValue.setText("");
					else
						holder.menuListValue.setText(R.string.menuListSelected);
					break;
				case "attachment":
					holder.menuListHeadline.setText(R.string.menuListAttachment);
					if (mAttachmentPath.length() > 0)
						holder.menuListValue.setText(R.string.menuListSelected);
					else
						holder.menuListValue.setText("");
					break;
			}
			return view;
		}
	}
}
