/*
 * Shows one help article whose title and body arrive in the fragment arguments under "title" and
 * "content". The host is cast to SettingActivity to set the title, show the back button and, when
 * either value is missing, show its error dialog.
 */
package dalrerio.go;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ArticleDetailFragment extends Fragment{

    public static final String TAG = ArticleDetailFragment.class.getSimpleName();
    @BindView(R.id.headline) TextView headline;
    @BindView(R.id.content) TextView content;

    private Unbinder mUnbinder;

    /**
     * 下記詳細コンテンツ取得時
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.article_fragment, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, rootView);

        ((SettingActivity)getActivity()).changeTitle(R.string.titleHelp);
        ((SettingActivity)getActivity()).showBtnBack();

        // Both strings must be non-null. If either is missing, neither text view is filled and the
        // host shows its error dialog instead.
        if(getArguments().getString("title")!=null && getArguments().getString("content")!=null) {
            headline.setText(getArguments().getString("title"));
            content.setText(getArguments().getString("content"));
        }else{
            ((SettingActivity)getActivity()).showErrorDialog();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the headline and content references. A second unbind on the same binding throws
        // IllegalStateException.
        mUnbinder.unbind();
    }

}
