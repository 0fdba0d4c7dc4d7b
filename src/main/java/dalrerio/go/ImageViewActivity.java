package dalrerio.go;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

/**
 * Full-screen viewer for one image. The caller passes its URL as the String extra "imageURL"
 * (ProfileFragment for the profile photo, ChatFragment for a message attachment); nothing is
 * returned.
 */
public class ImageViewActivity extends FragmentActivity {

    @BindView(R.id.imageView)
    ImageView imageView;

    /**
     * Closes without setting a result.
     */
    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_view_activity);
        // Must follow setContentView, because binding looks up imageView in the inflated layout.
        ButterKnife.bind(this);

        // Picasso fetches the image off the main thread and sets it when it arrives.
        Picasso.with(this).load(getIntent().getStringExtra("imageURL")).into(imageView);
    }
}
