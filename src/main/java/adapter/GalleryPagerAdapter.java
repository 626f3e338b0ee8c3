package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.response.SplashResponse;

import java.util.List;

/** The gallery's pages: each item's picture (loaded from its address, if it has one) and title. */
public class GalleryPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<SplashResponse.SplashScreen> items;

    public GalleryPagerAdapter(Context context, List<SplashResponse.SplashScreen> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_gallery, container, false);
        SplashResponse.SplashScreen item = items.get(position);
        ((TextView) page.findViewById(R.id.txtGalleryTitle)).setText(item.getTitle());
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.splash_screen)
                    .into((ImageView) page.findViewById(R.id.imgGallery));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
