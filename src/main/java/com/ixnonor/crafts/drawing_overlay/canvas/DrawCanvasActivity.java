package com.ixnonor.crafts.drawing_overlay.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.IOException;
import java.io.InputStream;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import love.learn.sex.app.R;

import kotlin.ranges.RangesKt;

import ja.burhanrashid52.photoeditor.shape.ShapeType;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;

import app.sheet.PropertiesDialog;
import app.sheet.ShapesDialog;

/**
 * Activity for drawing on a canvas over a movable, scalable overlay image.
 */
public final class DrawCanvasActivity extends AppCompatActivity implements
        View.OnClickListener,
        OnPhotoEditorListener,
        PropertiesDialog.PropertiesListener,
        ShapesDialog.ShapeListener {

    public PhotoEditor photoEditor;

    private PhotoEditorView photoEditorView;

    private ShapeBuilder shapeBuilder;
    private PropertiesDialog colorPickerFragment;
    private ShapesDialog shapeBSFragment;

    private ImageView undoImageView;
    private ImageView redoImageView;
    private ImageView brushImageView;
    private ImageView eraserImageView;
    private ImageView overlayImageView;

    private SeekBar opacitySeekBar;
    private SeekBar zoomSeekBar;

    private float lastTouchX;
    private float lastTouchY;

    private float translationX;
    private float translationY;

    private ScaleGestureDetector scaleGestureDetector;
    private float scaleFactor = 1.0f;

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being
     *                           shut down then this Bundle contains the data it most recently
     *                           supplied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_draw_canvas);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), DrawCanvasActivity::applyWindowInsets);

        // Set up properties and shape dialogs
        colorPickerFragment = new PropertiesDialog();
        colorPickerFragment.setListener(this);
        shapeBSFragment = new ShapesDialog();
        shapeBSFragment.setListener(this);

        //Set up seekbars for opacity and zoom
        opacitySeekBar = findViewById(R.id.drawingOpacity);
        zoomSeekBar = findViewById(R.id.drawingZoom);

        // Set up the photo editor view
        photoEditorView = findViewById(R.id.photoEditorView);

        // Set up the undo and redo buttons
        undoImageView = findViewById(R.id.imgUndo);
        undoImageView.setOnClickListener(v -> {
            photoEditor.undo();
        });

        redoImageView = findViewById(R.id.imgRedo);
        redoImageView.setOnClickListener(v -> {
            photoEditor.redo();
        });

        // Initialize the photo editor
        photoEditor = new PhotoEditor.Builder(this, photoEditorView)
                .setPinchTextScalable(true)
                .build();
        photoEditor.setOnPhotoEditorListener(this);
        // The drawing area takes the source image's bounds (set by the build above): with no picture
        // that is 0 px, so the source fills the editor and strokes can land anywhere on it.
        photoEditorView.getSource().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        overlayImageView = findViewById(R.id.sampleImageView);


        // This must follow the editor build above, because showShapeSheet() calls methods on
        // photoEditor.
        showShapeSheet();

        brushImageView = findViewById(R.id.imgBrush);

        brushImageView.setOnClickListener(v-> {
            showShapeSheet();
        });

        eraserImageView = findViewById(R.id.imgEraser);
        eraserImageView.setOnClickListener(v-> {
            photoEditor.brushEraser();
        });

        // Without this extra the overlay keeps whatever image the layout gives it.
        String uriString = getIntent().getStringExtra("bitmap_uri");
        if (uriString != null) {
            try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(uriString))) {
                // decodeStream returns null for data it cannot decode, which leaves the overlay
                // without an image.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                overlayImageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                // A URI that cannot be opened leaves the layout's image in place.
                e.printStackTrace();
            }
        }

        // Set the initial progress to 30

        opacitySeekBar.setProgress(30);
        overlayImageView.setImageAlpha((int) (opacitySeekBar.getProgress() / 100.0 * 255));

        // Set the opacity of the overlay image view based on the progress of the seek bar
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 maps to alpha 0 to 255, truncated, so 30 gives 76. The initial
                // progress of 30 is set before this listener exists, so its alpha is applied
                // above.
                overlayImageView.setImageAlpha((int) (progress / 100.0 * 255));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        int seekBarMax = 100;

        // Initial progress that maps to a scale of 1.0
        int userScaleProgress = (int) (seekBarMax * ((1.0 - 0.5) / 2));

        // This runs before the listener below is attached, so it fires no callback and scaleFactor
        // stays 1.0. With a max of 100 the progress is 100 * (0.5 / 2) = 25, which the mapping
        // below turns back into 25 / 100 * 2 + 0.5 = 1.0.
        zoomSeekBar.setProgress(userScaleProgress);

        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 0.5, 25 gives 1.0 and 100 gives 2.5. Both views get the same
                // scale so strokes stay aligned with the overlay.
                scaleFactor = progress / (float) seekBarMax * 2.0f + 0.5f;
                overlayImageView.setScaleX(scaleFactor);
                overlayImageView.setScaleY(scaleFactor);
                photoEditorView.setScaleX(scaleFactor);
                photoEditorView.setScaleY(scaleFactor);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch scaling builds on the shared scaleFactor but only scales the overlay,
                // within 0.5 to 3.0. The next seek bar change replaces it with the seek bar's own
                // mapping.
                scaleFactor *= detector.getScaleFactor();
                scaleFactor = RangesKt.coerceIn(scaleFactor, 0.5f, 3.0f);
                overlayImageView.setScaleX(scaleFactor);
                overlayImageView.setScaleY(scaleFactor);
                return true;
            }
        });


    }

    /**
     * With edge-to-edge enabled, the root is padded by the system bar sizes so controls are not
     * drawn under them. The insets are returned unconsumed so child views still receive them.
     */
    private static final WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets insetsCompat = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(insetsCompat.left, insetsCompat.top, insetsCompat.right, insetsCompat.bottom);
        return insets;
    }

    private void showShapeSheet(){

        photoEditor.setBrushDrawingMode(true);
        // A new ShapeBuilder is created each time the brush sheet opens, and later property
        // callbacks build on this instance.
        shapeBuilder = new ShapeBuilder();
        photoEditor.setShape(shapeBuilder);
        showBottomSheet(shapeBSFragment);

    }

    private void showBottomSheet(BottomSheetDialogFragment dialogFragment) {

        // Showing a fragment that is already added throws, so a repeated brush tap while the sheet
        // is open does nothing.
        if (dialogFragment != null && !dialogFragment.isAdded()) {
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
        }
    }

    public final PhotoEditor getPhotoEditor() {
        return this.photoEditor;
    }

    public final void setPhotoEditor(PhotoEditor editor) {
        this.photoEditor = editor;
    }

    @Override
    public void onClick(View v) {
        int id ;
        if(v!=null)
            id = v.getId();
        else
            return;
        boolean isEnabled;
        if (id == R.id.imgUndo) {
            // The undo button is enabled or disabled according to the result undo() returns.
            isEnabled = this.photoEditor.undo();
            this.undoImageView.setEnabled(isEnabled);
        } else if (id == R.id.imgRedo) {
            isEnabled = this.photoEditor.redo();
            this.redoImageView.setEnabled(isEnabled);
        }

    }

    // Editor events are not handled by this screen
    @Override
    public void onTouchSourceImage(MotionEvent event) {
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
    }

    @Override
    public void setOpacity(int opacity) {

        photoEditor.setShape(shapeBuilder.withShapeOpacity(opacity));

    }

    @Override
    public void onColorSelected(int colorCode) {

        photoEditor.setShape(shapeBuilder.withShapeColor(colorCode));

    }

    @Override
    public void setSize(int size) {

        photoEditor.setShape(shapeBuilder.withShapeSize(size));

    }

    @Override
    public void onShapeSelected(ShapeType shapeType) {

        photoEditor.setShape(shapeBuilder.withShapeType(shapeType));

    }

    /**
     * An activity only receives touches that its child views did not consume.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        scaleGestureDetector.onTouchEvent(event);

        // The action is not masked, so multi-touch pointer actions fall through to the default
        // branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Store the initial touch point
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Calculate the delta between the current touch point and the last touch point
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;

                // Update the translation of the overlay image view
                translationX +=dx;
                translationY +=dy;

                overlayImageView.setTranslationX(translationX);
                overlayImageView.setTranslationY(translationY);

                // The editor view gets the same offset so drawn strokes stay over the same spot of
                // the overlay.
                photoEditorView.setTranslationX(translationX);
                photoEditorView.setTranslationY(translationY);

                break;

            default:
                // Other actions keep the last touch point unchanged
                return true;
        }

        // Store the current touch point as the last touch point for the next move event
        lastTouchX = event.getX();
        lastTouchY = event.getY();

        return true;

    }


}
