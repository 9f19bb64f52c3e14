package com.fennetro.pregnancy.ar;

/** Gallery20506's detail screen. */
public class Gallery20506_Content extends PhotoContentActivity {

    public Gallery20506_Content() {
        super(R.string.Gallery20506_activity_title, R.array.Gallery20506_photo_files, "Gallery20506/gallery_18/");
    }
}
