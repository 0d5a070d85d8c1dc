/*
 * Shows a dialog without a title, offering camera and gallery buttons, and reports the choice to
 * the ImageSourceListener given at construction. onCreate sets up the layout and registers the
 * dialog itself as click handler for both buttons. onClick routes by view id and then closes the
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.prineria.mcity.batang.R;

public class SelectImageDialog extends Dialog implements View.OnClickListener {

    ImageSourceListener listener;

    public SelectImageDialog(@NonNull Context context, ImageSourceListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_select_image);

        LinearLayout cameraSource = (LinearLayout) findViewById(R.id.btn_camera);
        LinearLayout gallerySource = (LinearLayout) findViewById(R.id.btn_gallery);

        cameraSource.setOnClickListener(this);
        gallerySource.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_camera:
                listener.onCameraSelected();
                break;
            case R.id.btn_gallery:
                listener.onGallerySelected();
                break;
        }
        // Runs after either branch, so any click closes the dialog.
        dismiss();
    }

    public interface ImageSourceListener {
        void onCameraSelected();

        void onGallerySelected();
    }
}
