/*
 * Holds a four-cornered region of a binary image and its integer extents. When only one side's
 * corners are given, the other side is put on the image border at the same heights. A region with
 * neither side given is rejected with BarcodeNotFoundException. The copy constructor shares the
 * image and point objects with its source.
 */
package pdf417;

import barcode.BarcodeNotFoundException;
import barcode.ImagePoint;

import image.BinaryImage;

public final class BoundingBox {

  public final BinaryImage image;
  public final ImagePoint topLeft;
  public final ImagePoint bottomLeft;
  public final ImagePoint topRight;
  public final ImagePoint bottomRight;
  public final int minX;
  public final int maxX;
  public final int minY;
  public final int maxY;

  public BoundingBox(BinaryImage image,
              ImagePoint topLeft,
              ImagePoint bottomLeft,
              ImagePoint topRight,
              ImagePoint bottomRight) throws BarcodeNotFoundException {
    // A side counts as missing when either of its two corners is null.
    boolean leftUnspecified = topLeft == null || bottomLeft == null;
    boolean rightUnspecified = topRight == null || bottomRight == null;
    if (leftUnspecified && rightUnspecified) {
      throw BarcodeNotFoundException.INSTANCE;
    }
    // E.g. topRight (300, 40) and bottomRight (310, 200) with no left side give topLeft (0, 40)
    // and bottomLeft (0, 200).
    if (leftUnspecified) {
      topLeft = new ImagePoint(0, topRight.y);
      bottomLeft = new ImagePoint(0, bottomRight.y);
    } else if (rightUnspecified) {
      topRight = new ImagePoint(image.width - 1, topLeft.y);
      bottomRight = new ImagePoint(image.width - 1, bottomLeft.y);
    }

    this.image = image;
    this.topLeft = topLeft;
    this.bottomLeft = bottomLeft;
    this.topRight = topRight;
    this.bottomRight = bottomRight;
    // Extents use only the outer corners, and the int casts drop fractions.
    this.minX = (int) Math.min(topLeft.x, bottomLeft.x);
    this.maxX = (int) Math.max(topRight.x, bottomRight.x);
    this.minY = (int) Math.min(topLeft.y, topRight.y);
    this.maxY = (int) Math.max(bottomLeft.y, bottomRight.y);
  }




  public BoundingBox(BoundingBox boundingBox) {
    this.image = boundingBox.image;
    this.topLeft = boundingBox.topLeft;
    this.bottomLeft = boundingBox.bottomLeft;
    this.topRight = boundingBox.topRight;
    this.bottomRight = boundingBox.bottomRight;
    this.minX = boundingBox.minX;
    this.maxX = boundingBox.maxX;
    this.minY = boundingBox.minY;
    this.maxY = boundingBox.maxY;
  }

}
