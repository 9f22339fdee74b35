// Stand-in for the image-loader core's ImageDisplayer: LoadRequest only holds one.
package com.image.loader.core.display;

public interface ImageDisplayer {
}
