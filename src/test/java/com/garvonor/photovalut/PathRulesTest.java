/*
 * Checks under Robolectric how a photo's vault path is built and read back. It covers the album
 * folder under .VPhoto, the trailing "_<degrees>" suffix that stores orientation in the file name,
 * and the removal of that suffix for display and export. It also covers the Thumbs sibling path
 * and the mapping of EXIF orientation codes to degrees. Each test compares resolver and model
 * getters with literal expected paths.
 */
package com.garvonor.photovalut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.ExifInterface;
import android.os.Environment;

import com.garvonor.photovalut.gallery.media.MediaStoreReader;
import com.garvonor.photovalut.model.ExternalPhotoModel;
import com.garvonor.photovalut.model.PhotoIndexUtilsKt;
import com.garvonor.photovalut.model.PhotoPathResolver;
import com.garvonor.photovalut.model.SecuredPhotoModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathRulesTest {
    /**
     * Expected vault paths follow the external storage root that Robolectric reports, so no test
     * hard-codes that root.
     */
    private static String vault(String path) {
        return new File(Environment.getExternalStorageDirectory(), ".VPhoto/" + path).getAbsolutePath();
    }

    /** Rule: import adds the orientation suffix, relocation keeps the name, export drops the suffix. */
    @Test
    public void pathResolver() {
        // Orientation 90 on the source becomes the suffix, so a.jpg imported into Trip lands at
        // .VPhoto/Trip/a.jpg_90.
        SecuredPhotoModel imported = PhotoPathResolver.importToVault(
                new ExternalPhotoModel("/sd/DCIM/Camera/a.jpg", 7L, false, 90), "Trip");
        assertEquals(vault("Trip/a.jpg_90"), imported.getPath());
        assertEquals(90, imported.getOrientation());

        SecuredPhotoModel moved = PhotoPathResolver.relocateToAlbum(imported, "Beach");
        assertEquals(vault("Beach/a.jpg_90"), moved.getPath());

        ExternalPhotoModel exported = PhotoPathResolver.exportToExternal(moved, "/sd/Pictures");
        // Export drops the "_90" from the name but keeps 90 on the model.
        assertEquals("/sd/Pictures/a.jpg", exported.getImagePath());
        assertEquals(90, exported.getOrientation());
        // In b_c.png the part after the underscore is not a number, so the underscore stays part
        // of the exported name.
        assertEquals("/sd/Pictures/b_c.png",
                PhotoPathResolver.exportToExternal(new SecuredPhotoModel(vault("Trip/b_c.png"), false), "/sd/Pictures").getImagePath());
    }

    /** Rule: the "_<orientation>" suffix, the display name and the Thumbs/ sibling path. */
    @Test
    public void orientationSuffixAndNames() {
        assertEquals(Integer.valueOf(90), PhotoIndexUtilsKt.parseIndex("a.jpg_90"));
        assertNull(PhotoIndexUtilsKt.parseIndex("a_b.jpg"));
        assertNull(PhotoIndexUtilsKt.parseIndex("a.jpg"));

        // Only the last underscore counts: "a_x.jpg_270" keeps "a_x.jpg", as a full path, for
        // display, and the thumbnail sits under Thumbs beside the photo.
        SecuredPhotoModel rotated = new SecuredPhotoModel("/v/Trip/a_x.jpg_270", false);
        assertEquals("/v/Trip/a_x.jpg", rotated.getDisplayName());
        assertEquals(270, rotated.getOrientation());
        assertEquals("/v/Trip/Thumbs/a_x.jpg_270", rotated.getThumbPath());

        SecuredPhotoModel plain = new SecuredPhotoModel("/v/Trip/a_x.jpg", false);
        assertEquals("/v/Trip/a_x.jpg", plain.getDisplayName());
        assertEquals(0, plain.getOrientation());
    }

    /** Rule: exifToDegrees maps EXIF codes to degrees and passes degree values through. */
    @Test
    public void exifToDegrees() {
        assertEquals(0, MediaStoreReader.exifToDegrees(ExifInterface.ORIENTATION_UNDEFINED));
        assertEquals(0, MediaStoreReader.exifToDegrees(ExifInterface.ORIENTATION_NORMAL));
        assertEquals(90, MediaStoreReader.exifToDegrees(ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(180, MediaStoreReader.exifToDegrees(ExifInterface.ORIENTATION_ROTATE_180));
        assertEquals(270, MediaStoreReader.exifToDegrees(ExifInterface.ORIENTATION_ROTATE_270));
        // A flip code is not one of the rotate codes, and it gives 0.
        assertEquals(0, MediaStoreReader.exifToDegrees(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        assertEquals(180, MediaStoreReader.exifToDegrees(180));
        assertEquals(270, MediaStoreReader.exifToDegrees(270));
    }
}
