/*
 * First step of picking a single swatch: the user either browses collections through
 * CollectionSelectActivity in Swatch mode, or opens captured colours in CollectionActivity in
 * swatch-select mode. Both are started with request code 10, and the returned "resultSwatch" is
 * passed on to this activity's caller before it finishes.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.ui.activity.BaseActivity;

public final class CollectionTypeSelectActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_collection_type_select);
    }

    /* UI Events */

    public void onCollectionsClick(View view) {
        Intent intent = new Intent(this, CollectionSelectActivity.class);
        intent.putExtra("extraType", CollectionSelectActivity.SelectType.Swatch);
        startActivityForResult(intent, 10);
    }

    public void onCapturedColorsClick(View view) {
        Intent intent = new Intent(this, CollectionActivity.class);
        intent.putExtra("extraFolder", PaletteRepository.getCapturedColors(this));
        intent.putExtra("extraSwatchSelectMode", true);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK keeps this screen open so the user can try the other
        // source.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 10) {
            Swatch swatch = (Swatch) data.getSerializableExtra("resultSwatch");
            Intent result = new Intent();
            result.putExtra("resultSwatch", swatch);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
