/*
 * Shows the help menu as a list: help articles fetched from the server, then a separator row, an
 * inquiry row and a secession row. On the first view creation getHelpContents requests the article
 * list, and makeList parses the rows into listItemInfos, which ListAdapter reads directly.
 * clickListItem opens either the article in ArticleDetailFragment or the inquiry or secession
 * screen, always on the back stack. The host must be a SettingActivity.
 */
package dalrerio.go;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends Fragment {

    /**
     * One article row: the title shown in the list and the body passed to the detail screen.
     */
    private class ListItemInfo{
        String title;
        String content;
    }

    static final String TAG = ArticleFragment.class.getSimpleName();

    protected ListAdapter mListAdapter;

    /**
     * Lives on the fragment instance rather than the view, so rows survive view recreation when
     * returning from the back stack.
     */
    protected ArrayList<ListItemInfo> listItemInfos = new ArrayList<>();

    ApiService apiService;

    private LayoutInflater mInflater;
    private Context mAppricationContext;

    private Unbinder mUnbinder;

    @BindView(R.id.listView)
    ListView listView;


    /**
     * 下記詳細コンテンツ取得処理
     */
    private void getHelpContents() {
        // Sends the ONETIME_KEY stored in "PREFS" and receives the body as a single string.
        // Utilities.getMultipleArray splits it into rows of strings.
        Utilities.showProgressDialog(getActivity(),getString(R.string.loadingMessage));

        String onetimeKey = Utilities.getPreferenceString(mAppricationContext, "PREFS", "ONETIME_KEY");
        Call<String> call = apiService.getHelpContents(onetimeKey);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null view means the view was destroyed while the request was running; only the
                // progress dialog is dismissed and the result is dropped.
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> multi = Utilities.getMultipleArray(response.body());
                    makeList(multi);
                    Utilities.hideProgressDialog();
                } else {
                    ((SettingActivity)getActivity()).showErrorDialog();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getView() == null) { Utilities.hideProgressDialog(); return; }
                Logger.d("onFailure", " Throwable " + t.toString());
                ((SettingActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * リスト表示処理
     * @param multi リスト内要素
     */
    private void makeList(ArrayList<ArrayList<String>> multi){
        // Each row is read as [marker, title, content]. For example, ["1","Login","Enter your ID"]
        // becomes title "Login" and content "Enter your ID". Empty rows are skipped.
        int listsize = multi.size();
        for (int i = 0; i < listsize; i++) {

            ArrayList<String> singleArray = multi.get(i);
            if(singleArray.size() > 0) {
                // A "FAILED" row carries its message at index 1. It is shown in an alert and
                // parsing stops, and rows added before it stay in the list.
                if(singleArray.get(0).equals("FAILED")) {
                    Utilities.hideProgressDialog();
                    Utilities.showAlertDialog(getActivity(), R.string.dialogError, singleArray.get(1), R.string.dialogOk);
                    return;
                }
                ListItemInfo listItemInfo = new ListItemInfo();
                listItemInfo.title = singleArray.get(1);
                listItemInfo.content = singleArray.get(2);
                listItemInfos.add(listItemInfo);
            }
        }
        // Notified once, after all rows are added, because the adapter reads the same list.
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * リスト選択時処理  お問い合わせ、退会選択時
     * @param position　選択リスト位置
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int position){

        // Positions past the articles map to the three fixed rows by offset: 0 is the separator
        // and does nothing, 1 is inquiry, 2 is secession. With 5 articles, position 6 gives offset
        // 1 and opens InquiryFragment.
        if(listItemInfos.size() <= position ){
            switch (position-listItemInfos.size()) {
                case 1:
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, new InquiryFragment());
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
                case 2:
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, new SecessionSelectFragment());
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
            }
        }else {
            // The article's text is passed through arguments, which is where ArticleDetailFragment
            // reads it. Adding to the back stack lets Back return to this list.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment articleDetail = new ArticleDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", listItemInfos.get(position).title);
            bundle.putString("content", listItemInfos.get(position).content);
            articleDetail.setArguments(bundle);
            transaction.replace(R.id.container, articleDetail);
            transaction.addToBackStack(null);
            transaction.commit();
       }
    }


    /**
     * 下記ヘルプホーム時
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        // Reuses the API client cached in AppController.
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        // Kept for ListAdapter.getView, which inflates rows with it.
        mInflater = inflater;
        mAppricationContext = getActivity().getApplicationContext();
        ((SettingActivity)getActivity()).changeTitle(R.string.titleHelp);
        ((SettingActivity)getActivity()).showBtnBack();

        // The adapter wraps listItemInfos itself, so rows added by makeList appear after
        // notifyDataSetChanged.
        mListAdapter = new ListAdapter(getActivity(), R.layout.menu_list_item2, listItemInfos);
        listView.setAdapter(mListAdapter);

        // Fetches only when no rows exist yet. When coming back from a detail screen, the existing
        // rows are shown without a new request.
        if(listItemInfos.size() == 0){
            getHelpContents();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * リスト表示アダプタ
     */
    public class ListAdapter extends ArrayAdapter<ListItemInfo> {

        public class ViewHolder {
            @BindView(R.id.menuListItem) LinearLayout menuListItem;
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListValue) TextView menuListValue;
            @BindView(R.id.separator) TextView separator;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }


        public ListAdapter(Context context, int textViewResourceId, List<ListItemInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            // Three fixed rows follow the articles. With 4 articles the list has 7 rows, at
            // positions 4, 5 and 6.
            return listItemInfos.size() + 3;
        }

        @Override
        public long getItemId(int position) {
            // The position is the id; clickListItem also works from the position alone.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // Recycled rows carry their ViewHolder in the tag, so binding runs only when a row is
            // first inflated.
            if (convertView != null) {
                // Viewが再利用されている場合
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Viewがない場合は生成
                convertView = mInflater.inflate(R.layout.menu_list_item2, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // The value column is hidden on every row of this menu.
            holder.menuListValue.setVisibility(View.GONE);

            if(listItemInfos.size() <= position){

                int x = position - listItemInfos.size();
                switch (x){
                    case 1:
                        holder.menuListHeadline.setText(R.string.menuListInquiry);
                        break;
                    case 2:
                        holder.menuListHeadline.setText(R.string.menuListSecession);
                        break;
                }

                // Recycled views may come from another row type, so every branch sets separator
                // visibility, background and headline visibility again. The separator row shows
                // only the divider color.
                if(x==0) {
                    holder.separator.setVisibility(View.VISIBLE);
                    holder.menuListItem.setBackgroundResource(R.color.ListDivideColor);
                    holder.menuListHeadline.setVisibility(View.GONE);
                }else{
                    holder.separator.setVisibility(View.GONE);
                    holder.menuListItem.setBackgroundResource(0);
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                }

            }else {
                // getItem reads from the same listItemInfos, since position is below its size
                // here.
                ListItemInfo listItemInfo = getItem(position);
                if (listItemInfo != null) {
                    holder.separator.setVisibility(View.GONE);
                    holder.menuListItem.setBackgroundResource(0);
                    holder.menuListHeadline.setText(listItemInfo.title);
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

    }






}
