package com.evdetor.dev259160.app300929;

import java.util.Arrays;
import java.util.List;

/**
 * Content types of images, which a stream URL may answer with instead of a stream. StreamTitleTask
 * looks no further for a title in a response of one of these types.
 */
final class ImageFormats {
    static final List<String> entries = Arrays.asList("image/jpeg", "image/png", "image/gif");
}
