/*
 * Test screen that loads one image into three UniversalImageView views and clears all three with a
 * button. onCreate finds the views and wires the clear button. It then posts the three loads to
 * run 100 ms later.
 */
package ru.fensazo.android.memoryTest;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import ru.fensazo.android.R;

public class TestUILActivity extends AppCompatActivity {

    UniversalImageView iv1, iv2, iv3;
    View clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_test);


        iv1 = findViewById(R.id.testImage1);
        iv2 = findViewById(R.id.testImage2);
        iv3 = findViewById(R.id.testImage3);

        clear = findViewById(R.id.clearButton);
        clear.setOnClickListener(view -> clear());

        // A Handler built with no looper uses the current thread's looper, here the main thread,
        // so the loads run on the UI thread after onCreate returns.
        new Handler().postDelayed(() -> {
            iv1.setImageURIHttps("http://images.example/wp-content/uploads/2010/03/blue-poisonous-frogs-image.jpg");
            iv2.setImageURIHttps("http://images.example/wp-content/uploads/2010/03/blue-poisonous-frogs-image.jpg");
            iv3.setImageURIHttps("http://images.example/wp-content/uploads/2010/03/blue-poisonous-frogs-image.jpg");
        }, 100);

    }

    /**
     * Clears each of the three views in turn. If this is pressed before the delayed loads fire,
     * those loads still set the images afterwards.
     */
    private void clear(){
        iv1.clearImage();
        iv2.clearImage();
        iv3.clearImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
