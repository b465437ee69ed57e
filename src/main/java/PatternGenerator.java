/*
 * Produces procedural ARGB images in two stages that share static fields. buildParams draws a
 * 48-slot array of random settings: cell counts, pattern codes, scales, warp, alpha and shift
 * modes, and colors. loadParams copies such an array into the fields and derives the cell size and
 * wave constants from the target width and height. render computes one cell pixel by pixel through
 * computeCell, sampleAt and mixColor, sometimes adds a second cell for alternate tiles, and
 * computeGrid copies the cell, mirrored per tile, across a width by height array. setCanvas must
 * run before render, and loadParams before each render, because computeGrid can enlarge the cell
 * counts it reads.
 */
import java.util.Random;

public class PatternGenerator {
  /**
   * Shared by every draw; reseedRandom resets it from the clock, so two reseeds within the same
   * millisecond replay the same underlying sequence.
   */
  private static final Random rng = new Random();
  /**
   * Color channels, 0..255 each, set by setRgb and packed by toColor into every pixel, so only
   * alpha varies from pixel to pixel.
   */
  private static int red;
  private static int green;
  private static int blue;
  /**
   * Target image size stored by loadParams; buildParams also sizes some of its random ranges from
   * these stored values.
   */
  private static int width;
  private static int height;
  /**
   * Size of one rendered cell, the image size divided by the cell counts with integer division;
   * 1000 wide with 3 columns gives 333 and leaves 1 pixel for computeGrid to fill.
   */
  private static int cellWidth;
  private static int cellHeight;
  /**
   * First-layer cell from the current render pass; computeGrid uses it as the default tile source
   * and then clears it.
   */
  private static int[] previousGrid;
  /**
   * Second-layer cell, non-null only when render draws the alternate layer; tileMatch then decides
   * per tile which of the two cells is copied.
   */
  private static int[] currentGrid;
  /**
   * Pattern codes sampled inside and outside the layout boundary when tiling; without tiling only
   * limitX is used.
   */
  private static int limitX;
  private static int limitY;
  /**
   * When set, computeCell routes through computeTiledCell, so each pixel picks limitX or limitY by
   * its side of the boundary.
   */
  private static boolean flipped;
  /**
   * Squaring counts for compareCells, looked up from the setTileLayout tables; each extra count
   * squares the ratio once more.
   */
  private static int dimA;
  private static int dimB;
  /**
   * mode picks the tan or cos applied to the ratios, level 1 selects the inset two-region test,
   * and phase picks the comparison direction and whether x is mirrored.
   */
  private static int mode;
  private static int level;
  private static int phase;
  /**
   * Inset size and its offset for the level 1 test, each a tenth-step fraction of the cell size
   * taken from the scale code.
   */
  private static int scaledW;
  private static int scaledH;
  private static int offsetX;
  private static int offsetY;
  /**
   * Base-3 digits of rotation - 1: gridCol picks the angle source in mixColor and gridRow the sin,
   * cos or tan applied to it.
   */
  private static int gridCol;
  private static int gridRow;
  private static boolean dirty;
  /**
   * Triangle-wave constants for sampleAt: freq is the period of the modulo, bias the value
   * subtracted before taking the absolute value, and step plus amp the slope.
   */
  private static double ampX;
  private static double ampY;
  private static double stepX;
  private static double stepY;
  private static double freqX;
  private static double freqY;
  private static double biasX;
  private static double biasY;
  private static double angle;
  private static double degrees;
  private static double distSq;
  private static double dist;
  /**
   * paletteA is the alpha mode for toColor and paletteB the shift mode of the current pixel; in
   * tiled mode paletteC or paletteD is copied into paletteB for inside or outside pixels.
   */
  private static int paletteA;
  private static int paletteB;
  private static int paletteC;
  private static int paletteD;
  /**
   * Index offset left by the latest computeCell call and read by cellOffsetGrid when it places the
   * next pixel.
   */
  private static int shift;
  /**
   * Tiles per row and per column; computeGrid adds a partial column or row when the size does not
   * divide evenly, and the larger count stays until the next loadParams.
   */
  private static int cellCountX;
  private static int cellCountY;
  private static int tileKind;
  private static int tileType;
  /**
   * Pattern codes 1..599 for the first and alternate layers; sampleAt maps code ranges to
   * formulas, and codes above 394 reach mixColor.
   */
  private static int primaryPattern;
  private static int secondaryPattern;
  private static int altPrimaryPattern;
  private static int altSecondaryPattern;
  /**
   * Packed tile-layout codes: setTileLayout splits a layout code into table index, mode, phase and
   * level, and a scale code into four base-9 digits.
   */
  private static int layoutCode;
  private static int altLayoutCode;
  private static int layoutScaleCode;
  private static int altLayoutScaleCode;
  /**
   * baseScale multiplies the gradient and trig patterns below 186; contrast multiplies the warped
   * patterns from 186 upward.
   */
  private static double baseScale;
  private static double contrast;
  private static double sizeFactor;
  private static double ratioA;
  private static double ratioB;
  private static double ratioC;
  private static double offsetA;
  private static double offsetB;
  private static int symmetry;
  private static int variant;
  /**
   * Selects which of sampleAt's four coordinate roles are replaced by fixedCoordA or fixedCoordB.
   */
  private static int patternKind;
  private static int fixedCoordA;
  private static int fixedCoordB;
  /**
   * Per-axis weights in mixColor's distance, each (a / b) times width / height for a and b in
   * 1..20.
   */
  private static double waveA;
  private static double waveB;
  private static int warpMode;
  private static double warpStrength;
  private static int steps;
  private static double threshold;
  private static int exponent;
  private static double radius;
  private static int rotation;
  private static double skew;
  private static int distanceMode;
  private static int clampMode;
  private static int tanMode;
  private static int alphaMode;
  private static int altAlphaMode;
  private static int shiftModeIn;
  private static int shiftModeOut;
  private static int altShiftModeIn;
  private static int altShiftModeOut;
  private static int extraMode;

  /**
   * Must be set before render: both cell loops ask it at row 0 and every tenth row after whether
   * to stop.
   */
  public static FilterBase canvas;
  /**
   * Chooses between renderPlain and cellOffsetGrid in render, and how buildParams adjusts grids of
   * few cells; values other than 1 and 2 get no adjustment there.
   */
  private static int fillMode;
  public static int flowState;

  public static final void setCanvas(FilterBase fb, int fillModeIn) {
    canvas = fb;
    fillMode = fillModeIn;
  }

  /**
   * Splits a 0xRRGGBB value into channels and ignores the top byte; 0x336699 gives 51, 102 and
   * 153.
   */
  public static final void setRgb(int colorArg) {
    red = (colorArg & 0xFF0000) >> 16;
    green = (colorArg & 0xFF00) >> 8;
    blue = (colorArg & 0xFF);
  }

  /**
   * Each channel is expected in 0..255; a larger value would overlap the bits of the next channel.
   */
  private static final int packRgb(int argRed, int argGreen, int argBlue) {
    return (argRed << 16 | argGreen << 8 | argBlue);
  }

  /**
   * Returns the settings array that loadParams reads back slot for slot; size-dependent ranges use
   * the stored width and height fields. Each randomInt(n) below draws 0..n inclusive, so
   * randomInt(9) has ten outcomes.
   */
  public static final double[] buildParams(
      int canvasWidth, int canvasHeight, int baseColor) {
    boolean g_flag = FilterBase.enabledFirst;
    // Seeds from the clock before the first draw.
    reseedRandom();
    int sizeRoll = randomInt(9);
    // computed but not used
    int cellSize;
    if (sizeRoll < 4)
      cellSize = width;
    else if (sizeRoll < 6)
      cellSize = (int) (width * 0.5);
    else if (sizeRoll < 8)
      cellSize = (int) (width * 0.25);
    else
      cellSize = randomInt(width - 1) + 1;

    // Reseeding restarts the sequence, so later draws do not follow on from sizeRoll; within the
    // same millisecond they reuse the same underlying sequence.
    reseedRandom();
    // One sixth of the stored size bounds the largest cell counts: width 600 lets case 5 draw
    // 1..100 columns and case 6 draw 10..100.
    int sixthWidth = width / 6;
    int sixthHeight = height / 6;
    // randomInt(99) has 100 outcomes, so the thresholds give kinds 0..6 chances of 15, 20, 25, 15,
    // 7, 12 and 6 percent.
    int countRoll = randomInt(99);
    int countKind;
    if (countRoll < 15) countKind = 0;
    else if (countRoll < 35) countKind = 1;
    else if (countRoll < 60) countKind = 2;
    else if (countRoll < 75) countKind = 3;
    else if (countRoll < 82) countKind = 4;
    else if (countRoll < 94) countKind = 5;
    else countKind = 6;
    switch (countKind) {
      case 0:
        cellCountX = 1;
        cellCountY = 1;
        break;
      case 1:
        // randomInt(1) is 0 or 1, so this case gives 1 or 2 per side.
        cellCountX = randomInt(1) + 1;
        cellCountY = randomInt(1) + 1;
        break;
      case 2:
        cellCountX = randomInt(5) + 1;
        cellCountY = randomInt(5) + 1;
        break;
      case 3:
        cellCountX = randomInt(15) + 1;
        cellCountY = randomInt(15) + 1;
        break;
      case 4:
        cellCountX = randomInt(10) + 5;
        cellCountY = randomInt(10) + 5;
        break;
      case 5:
        cellCountX = randomInt(sixthWidth - 1) + 1;
        cellCountY = randomInt(sixthHeight - 1) + 1;
        break;
      default:
        cellCountX = randomInt(sixthWidth - 10) + 10;
        cellCountY = randomInt(sixthHeight - 10) + 10;
    }
    // randomInt(2) is 0..2, so one draw in three gets a variant 1..5 and the other two get variant
    // 0.
    double variantValue = randomInt(2);
    if (variantValue == 0) {
      variantValue = randomInt(4) + 1;
    } else {
      variantValue = 0;
    }
    double symmetryValue = randomInt(3);
    // Rolls 0..63 give tile kinds 0..15, 64..127 give 16..79, and the upper half of the range
    // gives kind 0.
    int kindRoll = randomInt(255);
    double tileKindValue;
    if (kindRoll < 64) {
      tileKindValue = kindRoll % 16;
    } else if (kindRoll < 128) {
      tileKindValue = kindRoll - 48;
    } else {
      tileKindValue = 0;
    }
    double tileTypeValue;
    // typeRoll is 0..2, so two draws in three pick tile type 0..6 and one in three picks 7..21.
    int typeRoll = randomInt(2);
    if (typeRoll < 2) {
      tileTypeValue = randomInt(6);
    } else {
      tileTypeValue = 7 + randomInt(14);
    }
    // Layout codes run 0..1903, so setTileLayout's level, code / 952, is always 0 or 1.
    double layoutValue = randomInt(1903);
    double altLayoutValue = randomInt(1903);
    // Unless the single-cell kind was drawn, each layout code is reset to 0 with chance one in
    // three.
    if (countKind != 0) {
      if (randomInt(2) == 0) {
        layoutValue = 0;
      }
      if (randomInt(2) == 0) {
        altLayoutValue = 0;
      }
    }
    double primaryValue = randomInt(598) + 1;
    double secondaryValue = randomInt(598) + 1;
    double altPrimaryValue = randomInt(598) + 1;
    double altSecondaryValue = randomInt(598) + 1;
    // fillMode 1 limits tiny grids: a single cell loses its variant, and a primary code above 255
    // splits it into two cells; one or two cells keep variant 0 or 1 and have their codes folded
    // below 256.
    if (fillMode == 1) {
      if (cellCountX == 1 && cellCountY == 1) {
        variantValue = 0;
        if (primaryValue > 255) {
          if (randomInt(1) == 0) {
            cellCountX = 2;
          } else {
            cellCountY = 2;
          }
        }
      } else if (cellCountX * cellCountY < 3) {
        variantValue %= 2.0;
        primaryValue %= 256.0;
        if (variantValue > 0) {
          secondaryValue %= 256.0;
        }
      }
    } else if (fillMode == 2) {
      // Every grid of fewer than three cells ends with both sides in 2..4 and variant 0, since
      // randomInt(2) + 2 spans 2..4.
      if (cellCountX * cellCountY < 3) {
        variantValue = 0;
        if (cellCountX == 1) {
          cellCountX = randomInt(2) + 2;
        }
        if (cellCountY == 1) {
          cellCountY = randomInt(2) + 2;
        }
      }
    }
    // Rolls 0..26: 18 of 27 outcomes give kind 0, then 3 each give kind 1, kinds 2..4 and kind 5.
    int patternRoll = randomInt(26);
    double patternKindValue;
    if (patternRoll < 18) {
      patternKindValue = 0;
    } else if (patternRoll < 21) {
      patternKindValue = 1;
    } else if (patternRoll < 24) {
      patternKindValue = patternRoll - 19;
    } else {
      patternKindValue = 5;
    }
    // One roll sets the magnitude band for both fixed coordinates: 0..2 gives 500..1000, 3..4
    // gives 5000..15000, 5 and 6 higher bands, and 7 gives 10 to 30 million; the two values are
    // drawn separately.
    int rangeRoll = randomInt(7);
    double fixedCoordAValue;
    if (rangeRoll < 3) {
      fixedCoordAValue = randomInt(500) + 500;
    } else if (rangeRoll < 5) {
      fixedCoordAValue = randomInt(10000) + 5000;
    } else if (rangeRoll == 5) {
      fixedCoordAValue = randomInt(100000) + 20000;
    } else if (rangeRoll == 6) {
      fixedCoordAValue = randomInt(1000000) + 200000;
    } else {
      fixedCoordAValue = randomInt(20000000) + 10000000;
    }
    double fixedCoordBValue;
    if (rangeRoll < 3) {
      fixedCoordBValue = randomInt(500) + 500;
    } else if (rangeRoll < 5) {
      fixedCoordBValue = randomInt(10000) + 5000;
    } else if (rangeRoll == 5) {
      fixedCoordBValue = randomInt(100000) + 20000;
    } else if (rangeRoll == 6) {
      fixedCoordBValue = randomInt(1000000) + 200000;
    } else {
      fixedCoordBValue = randomInt(20000000) + 10000000;
    }
    // Codes below 46 are the simplest gradients; half the time they are forced into band 0, which
    // keeps baseScale in 0.3..1.0.
    int scaleRoll = randomInt(6);
    if (primaryValue < 46) {
      if (randomInt(3) < 2) {
        scaleRoll = 0;
      }
    }
    // Bands 1..4 span 1..6, 100..194, 200..15050 and 25000..300000; band 5 sits near 275400 less
    // 11.33 per square-rooted cell, so 4 cells take off 22.66.
    double baseScaleValue;
    if (scaleRoll == 0) {
      baseScaleValue = 0.3 + randomInt(1000) * 0.0007;
    } else if (scaleRoll == 1) {
      baseScaleValue = 1.0 + 0.001 * randomInt(1000) * 5.0;
    } else if (scaleRoll == 2) {
      baseScaleValue = 100.0 + 0.001 * randomInt(1000) * 94.0;
    } else if (scaleRoll == 3) {
      baseScaleValue = 200 + randomInt(14850);
    } else if (scaleRoll == 4) {
      baseScaleValue = 25000 + randomInt(275000);
    } else if (scaleRoll == 5) {
      baseScaleValue = 275400.0 + randomInt(500) * 0.1 - Math.sqrt(cellCountX * cellCountY) * 11.33;
    } else {
      baseScaleValue = 300.0 * (powScale(2, (double) (cellWidth + cellHeight)) / 1.7)
          * (cellCountX * cellCountY / 2 / (cellCountX + cellCountY) + 1)
          * (1.0 + powScale(3, randomInt(1000) * 0.001) * 1000.0);
    }
    // contrastRoll 0..4: 0 and 1 give -1.005..-0.005, 2 and 3 give 0.01..10.01, and 4 gives
    // 10..510, since powScale(3, t) is t^4 for t in 0..1.
    int contrastRoll = randomInt(4);
    double contrastValue;
    if (contrastRoll < 2) {
      contrastValue = powScale(3, randomInt(1000) * 0.001) * -1.0 - 0.005;
    } else if (contrastRoll < 4) {
      contrastValue = powScale(3, randomInt(10000) * 0.0001) * 10.0 + 0.01;
    } else {
      contrastValue = powScale(3, randomInt(10000) * 0.0001) * 500.0 + 10.0;
    }
    // sizeFactor becomes the amp slope term in loadParams; rolls 0 and 1 give small positive
    // values, rolls 2..6 negative ones, the last band reaching about -1.018.
    int sizeFactorRoll = randomInt(6);
    double sizeFactorValue;
    if (sizeFactorRoll == 0) {
      sizeFactorValue = 0.01 + powScale(3, randomInt(1000) * 0.001) * 0.1;
    } else if (sizeFactorRoll == 1) {
      sizeFactorValue = 0.0001 + powScale(3, randomInt(1000) * 0.001) * 0.01;
    } else if (sizeFactorRoll == 2) {
      sizeFactorValue = powScale(2, randomInt(1000) * 0.001) * -0.01 - 0.0001;
    } else if (sizeFactorRoll < 5) {
      sizeFactorValue = powScale(2, randomInt(1000) * 0.001) * -0.01 - 0.0078;
    } else {
      sizeFactorValue = powScale(3, randomInt(1000) * 0.001) * -1.0 - 0.0178;
    }
    // Rolls 0..16: 0.1 and 0.2 get four outcomes each, 0.25, 0.33 and 0.5 and 0.66 one each, and
    // 1.0 gets five.
    int ratioRoll = randomInt(16);
    double ratioAValue;
    if (ratioRoll < 4) {
      ratioAValue = 0.1;
    } else if (ratioRoll < 8) {
      ratioAValue = 0.2;
    } else if (ratioRoll == 8) {
      ratioAValue = 0.25;
    } else if (ratioRoll == 9) {
      ratioAValue = 0.33333333;
    } else if (ratioRoll == 10) {
      ratioAValue = 0.5;
    } else if (ratioRoll == 11) {
      ratioAValue = 0.66666666;
    } else {
      ratioAValue = 1.0;
    }
    int ratioKind;
    // Below 1.0, both biases are half of ratioA, which centres the triangle wave in its period.
    if (ratioAValue != 1.0) {
      ratioKind = 4;
    } else if (patternKindValue == 0) {
      ratioKind = randomInt(3);
    } else {
      ratioKind = 4;
    }
    double ratioBValue;
    if (ratioKind == 0) {
      ratioBValue = randomInt(1000);
    } else if (ratioKind < 4) {
      ratioBValue = 1.0 - powScale(3, randomInt(1000) * 0.001);
    } else {
      ratioBValue = ratioAValue * 0.5;
    }
    double ratioCValue;
    if (ratioKind == 0) {
      ratioCValue = randomInt(1000);
    } else if (ratioKind < 4) {
      ratioCValue = 1.0 - powScale(3, randomInt(1000) * 0.001);
    } else {
      ratioCValue = ratioAValue * 0.5;
    }
    // offsetRoll is 0..3, so one draw in four moves both offsets into 1.5..11.5 instead of
    // 0.1..1.5.
    int offsetRoll = randomInt(3);
    double offsetAValue;
    if (offsetRoll < 3) {
      offsetAValue = randomInt(140) * 0.01 + 0.1;
    } else {
      offsetAValue = powScale(3, randomInt(1000) * 0.001) * 10.0 + 1.5;
    }
    double offsetBValue;
    if (offsetRoll < 3) {
      offsetBValue = randomInt(140) * 0.01 + 0.1;
    } else {
      offsetBValue = powScale(3, randomInt(1000) * 0.001) * 10.0 + 1.5;
    }
    double warpModeValue = randomInt(8);
    double radiusValue;
    // Half the time the radius spans 0..12000, otherwise 0 up to the mean of the stored width and
    // height.
    if (randomInt(1) == 0) {
      radiusValue = randomInt(12000);
    } else {
      radiusValue = randomInt((width + height) / 2);
    }
    // rotationRoll 0..20: 12 of 21 outcomes give 0, the rest give 1..9.
    int rotationRoll = randomInt(20);
    double rotationValue;
    if (rotationRoll > 8) {
      rotationValue = 0;
    } else {
      rotationValue = rotationRoll + 1.0;
    }
    // Codes above 394 are drawn by mixColor; with few cells they lose the warp and the angle
    // factor.
    if (primaryValue > 394) {
      if ((fillMode == 1 && cellCountX * cellCountY < 3)
          || (fillMode == 2 && cellCountX * cellCountY < 9)) {
        warpModeValue = 0;
        rotationValue = 0;
      }
    }
    double skewValue = powScale(4, randomInt(100000) * 1e-05) * 100000.0;
    // 10 of 12 outcomes give distance mode 0; 10 and 11 give modes 1 and 2.
    int distanceRoll = randomInt(11);
    double distanceModeValue = distanceRoll < 10 ? 0 : distanceRoll - 9;
    // Rolls 0..3 give clamp mode 0, and 4..6 give modes 1..3.
    int clampRoll = randomInt(6);
    double clampModeValue = clampRoll < 4 ? 0 : clampRoll - 3;
    // randomInt(3) is 0..3, so the tan mode is 1 only when it returns 3.
    double tanModeValue = randomInt(3) < 3 ? 0 : 1;
    // Rolls 0..14 give alpha mode 0 and 15..17 give modes 1..3; the alternate layer either shares
    // a nonzero mode on a coin flip or draws its own.
    int alphaRoll = randomInt(17);
    double alphaModeValue = alphaRoll < 15 ? 0 : alphaRoll - 14;
    double altAlphaModeValue;
    if (alphaRoll > 14 && randomInt(1) == 0) {
      altAlphaModeValue = alphaModeValue;
    } else {
      alphaRoll = randomInt(17);
      altAlphaModeValue = alphaRoll < 15 ? 0 : alphaRoll - 14;
    }
    // Each of the four shift modes is 0 for 16 of 20 outcomes and 1..4 otherwise.
    int shiftRoll = randomInt(19);
    double shiftModeInValue = shiftRoll < 16 ? 0 : shiftRoll - 15;
    shiftRoll = randomInt(19);
    double shiftModeOutValue = shiftRoll < 16 ? 0 : shiftRoll - 15;
    shiftRoll = randomInt(19);
    double altShiftModeInValue = shiftRoll < 16 ? 0 : shiftRoll - 15;
    shiftRoll = randomInt(19);
    double altShiftModeOutValue = shiftRoll < 16 ? 0 : shiftRoll - 15;
    int colorRoll = randomInt(11);
    int colorCount;
    // Of 12 outcomes, 6 keep baseColor, 4 replace it with a random color and 2 also draw a second
    // color.
    if (colorRoll < 6) {
      colorCount = 0;
    } else if (colorRoll < 10) {
      colorCount = 1;
    } else {
      colorCount = 2;
    }
    if (colorCount > 0) {
      baseColor = packRgb(randomInt(255), randomInt(255), randomInt(255));
    }
    // secondColor stays 0 unless two colors were drawn; loadParams takes the pixel color from this
    // slot.
    int secondColor = 0;
    if (colorCount == 2) {
      secondColor = packRgb(randomInt(255), randomInt(255), randomInt(255));
    }
    // Slot order is the contract with loadParams; slots 12 and 13 hold the layout scale codes
    // 0..6560, four base-9 digits.
    double[] out = new double[48];
    out[0] = cellCountX;
    out[1] = cellCountY;
    out[2] = variantValue;
    out[3] = symmetryValue;
    out[4] = tileKindValue;
    out[5] = tileTypeValue;
    out[6] = primaryValue;
    out[7] = secondaryValue;
    out[8] = altPrimaryValue;
    out[9] = altSecondaryValue;
    out[10] = layoutValue;
    out[11] = altLayoutValue;
    out[12] = randomInt(6560);
    out[13] = randomInt(6560);
    out[14] = patternKindValue;
    out[15] = fixedCoordAValue;
    out[16] = fixedCoordBValue;
    out[17] = baseScaleValue;
    out[18] = contrastValue;
    out[19] = sizeFactorValue;
    out[20] = ratioAValue;
    out[21] = ratioBValue;
    out[22] = ratioCValue;
    out[23] = offsetAValue;
    out[24] = offsetBValue;
    // Slots 25 and 26 are (a / b) times width / height with a and b in 1..20; a square image with
    // a = 5 and b = 10 gives 0.5.
    out[25] = (randomInt(19) + 1) * width / 10.0 / ((randomInt(19) + 1) * height / 10.0);
    out[26] = (randomInt(19) + 1) * width / 10.0 / ((randomInt(19) + 1) * height / 10.0);
    out[27] = warpModeValue;
    // Warp strength and threshold are hundredths in 0..1; the step count 0..10 and the exponent
    // 0..12 feed powScale.
    out[28] = randomInt(100) * 0.01;
    out[29] = randomInt(10);
    out[30] = randomInt(100) * 0.01;
    out[31] = randomInt(12);
    out[32] = radiusValue;
    out[33] = rotationValue;
    out[34] = skewValue;
    out[35] = distanceModeValue;
    out[36] = clampModeValue;
    out[37] = tanModeValue;
    out[38] = alphaModeValue;
    out[39] = altAlphaModeValue;
    out[40] = shiftModeInValue;
    out[41] = shiftModeOutValue;
    out[42] = altShiftModeInValue;
    out[43] = altShiftModeOutValue;
    out[44] = randomInt(4);
    out[45] = colorCount;
    out[46] = baseColor;
    out[47] = secondColor;
    // Counts calls in StreamSerializer.bytesWritten while FilterBase.enabledFirst is set.
    if (g_flag) {
      int count = StreamSerializer.bytesWritten;
      count++;
      StreamSerializer.bytesWritten = count;
    }
    return out;
  }

  /**
   * Copies each slot into its field and derives the per-cell constants; params[0] and params[1]
   * must be nonzero, since they divide the size.
   */
  public static final void loadParams(double[] params, int newWidth, int newHeight) {
    boolean g_flag = FilterBase.enabledFirst;
    int m = flowState;
    width = newWidth;
    height = newHeight;
    cellCountX = (int) params[0];
    cellCountY = (int) params[1];
    cellWidth = width / cellCountX;
    cellHeight = height / cellCountY;
    variant = (int) params[2];
    symmetry = (int) params[3];
    tileKind = (int) params[4];
    tileType = (int) params[5];
    primaryPattern = (int) params[6];
    secondaryPattern = (int) params[7];
    altPrimaryPattern = (int) params[8];
    altSecondaryPattern = (int) params[9];
    layoutCode = (int) params[10];
    altLayoutCode = (int) params[11];
    layoutScaleCode = (int) params[12];
    altLayoutScaleCode = (int) params[13];
    patternKind = (int) params[14];
    fixedCoordA = (int) params[15];
    fixedCoordB = (int) params[16];
    baseScale = params[17];
    contrast = params[18];
    sizeFactor = params[19];
    ratioA = params[20];
    ratioB = params[21];
    ratioC = params[22];
    offsetA = params[23];
    offsetB = params[24];
    waveA = params[25];
    waveB = params[26];
    warpMode = (int) params[27];
    warpStrength = params[28];
    steps = (int) params[29];
    threshold = params[30];
    exponent = (int) params[31];
    radius = params[32];
    rotation = (int) params[33];
    // rotation 5 gives gridCol 1 and gridRow 1, so mixColor uses cos(y / x); rotation 0 gives
    // gridRow -1, but mixColor skips the angle then.
    gridCol = (rotation - 1) / 3;
    gridRow = (rotation - 1) % 3;
    skew = params[34];
    distanceMode = (int) params[35];
    clampMode = (int) params[36];
    tanMode = (int) params[37];
    alphaMode = (int) params[38];
    altAlphaMode = (int) params[39];
    shiftModeIn = (int) params[40];
    shiftModeOut = (int) params[41];
    altShiftModeIn = (int) params[42];
    altShiftModeOut = (int) params[43];
    extraMode = (int) params[44];
    // The wave slope is step plus amp; step grows by 0.0025 per cell but is 0.0024 for a single
    // cell.
    ampX = sizeFactor * cellCountX;
    ampY = sizeFactor * cellCountY;
    if (cellCountX == 1) {
      stepX = 0.0024;
    } else {
      stepX = 0.0025 * cellCountX;
    }
    if (cellCountY == 1) {
      stepY = 0.0024;
    } else {
      stepY = 0.0025 * cellCountY;
    }
    // With ratioA 0.2 and ratioB 0.1 on a 100-pixel cell, the period is 20 and the bias 10, so |v
    // % 20 - 10| falls and rises between 10 and 0.
    freqX = cellWidth * ratioA;
    freqY = cellHeight * ratioA;
    biasX = cellWidth * ratioB;
    biasY = cellHeight * ratioC;
    // The pixel color comes from slot 47, the second drawn color.
    setRgb((int) params[47]);
    // flowState counts calls while FilterBase.enabledSecond is set, and FilterBase.enabledFirst flips on
    // each call once evalCounter is nonzero.
    if (FilterBase.enabledSecond) {
      m += 1;
      flowState = m;
    }
    if (StreamSerializer.bytesWritten != 0) {
      FilterBase.enabledFirst = !g_flag;
    }
  }

  /**
   * Renders the image set up by the last loadParams: the first layer, a second layer for some
   * variants, then tiling unless the result is a single untiled cell.
   */
  public static final int[] render() {
    limitX = primaryPattern;
    limitY = secondaryPattern;
    // Resets the per-pass modes, because computeTiledCell overwrites paletteB and an earlier pass
    // may have switched to the alternate layer.
    paletteA = alphaMode;
    paletteB = shiftModeIn;
    flipped = false;
    // Variants 1, 4 and 5 tile the first layer, splitting it along the layout boundary into
    // primary and secondary patterns.
    if (variant == 1 || variant == 4 || variant == 5) {
      setTileLayout(layoutCode, layoutScaleCode);
      paletteC = shiftModeIn;
      paletteD = shiftModeOut;
      flipped = true;
    }
    int cellCount = cellCountX * cellCountY;
    previousGrid = null;
    int[] grid;
    // fillMode 0, more than 3 cells under fillMode 1, or more than 6 under fillMode 2 use the
    // shifted loop; every other case, including an unknown fillMode, uses the plain loop.
    if (fillMode == 0 || (fillMode == 1 && cellCount > 3) || (fillMode == 2 && cellCount > 6)) {
      grid = cellOffsetGrid();
    } else {
      grid = renderPlain();
    }
    previousGrid = grid;
    if (variant > 1) {
      // whether the tile type needs a second layer for this cell count
      boolean secondLayer;
      switch (tileType) {
        case 0:
          secondLayer = cellCountY > 1;
          break;
        case 1:
        case 3:
        case 4:
          secondLayer = cellCountX > 1;
          break;
        case 2:
        case 13:
        case 14:
          secondLayer = cellCountY > 1;
          break;
        case 5:
        case 9:
          secondLayer = cellCountX > 2;
          break;
        case 6:
          secondLayer = cellCountX > 2 || cellCountY > 2;
          break;
        case 7:
        case 8:
        case 10:
        case 11:
        case 16:
        case 17:
        case 19:
        case 20:
          secondLayer = cellCountX > 1 || cellCountY > 1;
          break;
        case 15:
        case 18:
          secondLayer = cellCountY > 2;
          break;
        case 12:
        case 21:
          secondLayer = cellCountX > 2 || cellCountY > 2 || (cellCountX > 1 && cellCountY > 1);
          break;
        default:
          secondLayer = false;
      }
      if (secondLayer) {
        flipped = false;
        limitX = altPrimaryPattern;
        limitY = altSecondaryPattern;
        paletteA = altAlphaMode;
        paletteB = altShiftModeIn;
        // Only variants 3 and 5 tile the alternate layer; otherwise it samples altPrimaryPattern
        // at every pixel.
        if (variant == 3 || variant == 5) {
          setTileLayout(altLayoutCode, altLayoutScaleCode);
          paletteC = altShiftModeIn;
          paletteD = altShiftModeOut;
          flipped = true;
        }
        // The alternate layer always uses the shifted loop, whatever fillMode is.
        currentGrid = cellOffsetGrid();
      }
    }
    // A single cell with variant 0 or 1 already spans the image, since cellWidth equals width, and
    // is returned as is.
    if (variant >= 2 || cellCountX != 1 || cellCountY != 1) {
      return computeGrid();
    }
    return previousGrid;
  }

  /**
   * Layout code 1000 gives index 14, mode 1, phase 0 and level 1; the scale code's four base-9
   * digits each become a tenth from 0.1 to 0.9.
   */
  private static final void setTileLayout(int code, int scaleCode) {
    int index = code % 34;
    int[] exponentsA = new int[] {2,1,1,2,2,2,3,3, 3,4,4,5,9,1,12,12, 13,2,2,3,3,4,5,3, 4,5,4,5,5,9,5,10, 11,12};
    int[] exponentsB = new int[] {2,2,3,3,4,5,3,4, 5,4,5,5,9,5,10,11, 12,2,1,1,2,2,2,3, 3,3,4,4,5,9,1,12, 12,13};
    dimA = exponentsA[index];
    dimB = exponentsB[index];
    mode = code / 34 % 7;
    phase = code / 238 % 4;
    level = code / 952;
    // Scale code 100 has digits 1, 2, 1 and 0, so the parts are 0.2, 0.3, 0.2 and 0.1; a 200 by
    // 100 cell gets an inset of 40 by 30 offset by 8 and 3.
    double part1 = (scaleCode % 9 + 1) * 0.1;
    double part2 = (scaleCode / 9 % 9 + 1) * 0.1;
    double part3 = (scaleCode / 81 % 9 + 1) * 0.1;
    double part4 = (scaleCode / 729 + 1) * 0.1;
    scaledW = (int) (cellWidth * part1);
    scaledH = (int) (cellHeight * part2);
    offsetX = (int) (scaledW * part3);
    offsetY = (int) (scaledH * part4);
  }

  /**
   * Fills one cell row by row; symmetry 1 mirrors x, 2 mirrors both axes, and any other nonzero
   * value mirrors y. Stopping early leaves the remaining rows 0.
   */
  public static final int[] renderPlain() {
    int[] grid = new int[cellWidth * cellHeight];
    int j = 0;
    while (j < cellHeight) {
      for (int i = 0; i < cellWidth; i++) {
        if (symmetry == 0) {
          grid[j * cellWidth + i] = computeCell(i, j);
        } else if (symmetry == 1) {
          grid[j * cellWidth + i] = computeCell(cellWidth - 1 - i, j);
        } else if (symmetry == 2) {
          grid[j * cellWidth + i] = computeCell(cellWidth - 1 - i, cellHeight - j - 1);
        } else {
          grid[j * cellWidth + i] = computeCell(i, cellHeight - j - 1);
        }
      }
      // every tenth row the canvas may end rendering early
      if (j % 10 == 0 && canvas.stopAfterRow(j)) {
        return grid;
      }
      j++;
    }
    return grid;
  }

  /**
   * Same walk as renderPlain, but each pixel lands at its index plus shift, wrapped into the cell,
   * so rows slide sideways; a slot hit twice keeps the later pixel and a slot never hit stays 0.
   */
  public static final int[] cellOffsetGrid() {
    int[] grid = new int[cellWidth * cellHeight];
    int j = 0;
    while (j < cellHeight) {
      for (int i = 0; i < cellWidth; i++) {
        // the index uses the shift left by the previous cell
        if (symmetry == 0) {
          grid[wrapIndex(j * cellWidth + i + shift, grid.length)] = computeCell(i, j);
        } else if (symmetry == 1) {
          grid[wrapIndex(j * cellWidth + i + shift, grid.length)] = computeCell(cellWidth - 1 - i, j);
        } else if (symmetry == 2) {
          grid[wrapIndex(j * cellWidth + i + shift, grid.length)] = computeCell(cellWidth - 1 - i, cellHeight - j - 1);
        } else {
          grid[wrapIndex(j * cellWidth + i + shift, grid.length)] = computeCell(i, cellHeight - j - 1);
        }
      }
      if (j % 10 == 0 && canvas.stopAfterRow(j)) {
        return grid;
      }
      j++;
    }
    return grid;
  }

  /**
   * Tiles the cell across the image; previousGrid must hold a cellWidth by cellHeight cell when
   * this runs.
   */
  public static final int[] computeGrid() {
    int[] gridOut = new int[width * height];
    dirty = false;
    // A size that does not divide evenly gets extra tiles: width 100 in 30 columns gives cellWidth
    // 3 and remainder 10, which the loop turns into 33 full columns plus a last one 1 pixel wide,
    // 34 in all.
    int remainderX = width % cellCountX;
    int remainderY = height % cellCountY;
    if (remainderX != 0) {
      while (remainderX > cellWidth) {
        remainderX -= cellWidth;
        cellCountX++;
      }
      cellCountX++;
    }
    if (remainderY != 0) {
      while (remainderY > cellHeight) {
        remainderY -= cellHeight;
        cellCountY++;
      }
      cellCountY++;
    }
    int tile = 0;
    int pixel = 0;
    // rowStride skips one full band of tiles; a pixel's index is band start, then row within the
    // tile, then column offset, then x.
    int rowStride = cellHeight * width;
    int[] source = previousGrid;
    // copies the rendered cell into every tile, mirrored per tile
    for (int row = 0; row < cellCountY; row++) {
      // The last band and the last column use the leftover height and width, so they copy only the
      // first rows and columns of the cell, or the last ones where the tile mirrors.
      int tileHeight = (row == cellCountY - 1 && remainderY != 0) ? remainderY : cellHeight;
      for (int col = 0; col < cellCountX; col++) {
        int tileWidth = (col == cellCountX - 1 && remainderX != 0) ? remainderX : cellWidth;
        // Tile 0 copies straight, 1 mirrors left to right, 2 mirrors top to bottom, and 3 mirrors
        // both.
        tile = tileIndex(col, row);
        if (currentGrid != null) {
          // tileMatch true picks the first layer.
          source = tileMatch(col, row) ? previousGrid : currentGrid;
        }
        for (int y = 0; y < tileHeight; y++) {
          for (int x = 0; x < tileWidth; x++) {
            if (tile == 0) {
              pixel = source[y * cellWidth + x];
            } else if (tile == 1) {
              pixel = source[y * cellWidth + (cellWidth - x - 1)];
            } else if (tile == 2) {
              pixel = source[(cellHeight - y - 1) * cellWidth + x];
            } else if (tile == 3) {
              pixel = source[(cellHeight - y - 1) * cellWidth + (cellWidth - x - 1)];
            }
            gridOut[row * rowStride + y * width + col * cellWidth + x] = pixel;
          }
        }
      }
    }
    // Clearing both layers leaves currentGrid null for the next render, which sets it only when it
    // draws an alternate layer.
    previousGrid = null;
    currentGrid = null;
    return gridOut;
  }

  /**
   * Shift mode 1 or 2 moves by plus or minus y, 3 or 4 by plus or minus (cellHeight - y);
   * cellOffsetGrid applies the value to the next pixel it writes.
   */
  private static final int computeCell(int x, int y) {
    if (flipped) {
      return computeTiledCell(x, y);
    }
    if (paletteB == 0) {
      shift = 0;
    } else if (paletteB == 1) {
      shift = y;
    } else if (paletteB == 2) {
      shift = y * -1;
    } else if (paletteB == 3) {
      shift = cellHeight - y;
    } else {
      shift = (cellHeight - y) * -1;
    }
    return sampleAt(x, y, limitX);
  }

  /**
   * Maps a pixel to a shade and then an ARGB value: code 0 gives 0, codes up to 185 are gradient
   * and trig products of x / cellWidth and y / cellHeight scaled by baseScale, higher codes up to
   * 394 combine the triangle warps with offsets and contrast, and 600 or more gives 0.
   */
  private static final int sampleAt(int x, int y, int pattern) {
    int xScale;
    int xPhase;
    int yPhase;
    int yScale;
    // Kinds 1..4 pin one role to fixedCoordA and kind 5 pins both scales, turning that term into a
    // constant: kind 1 with fixedCoordA 700 multiplies by 700 / cellWidth instead of x /
    // cellWidth.
    switch (patternKind) {
      case 1:
        xScale = fixedCoordA;
        xPhase = x;
        yPhase = y;
        yScale = y;
        break;
      case 2:
        xScale = x;
        xPhase = fixedCoordA;
        yPhase = y;
        yScale = y;
        break;
      case 3:
        xScale = x;
        xPhase = x;
        yPhase = fixedCoordA;
        yScale = y;
        break;
      case 4:
        xScale = x;
        xPhase = x;
        yPhase = y;
        yScale = fixedCoordA;
        break;
      case 5:
        xScale = fixedCoordA;
        xPhase = x;
        yPhase = y;
        yScale = fixedCoordB;
        break;
      case 0:
      default:
        xScale = x;
        xPhase = x;
        yPhase = y;
        yScale = y;
        break;
    }
    // With period 20, bias 10 and slope 0.01, warpY is 0.1 at y = 0 and 0 at y = 10.
    double warpY = Math.abs(yPhase % freqY - biasY) * (stepY + ampY);
    double warpX = Math.abs(xPhase % freqX - biasX) * (stepX + ampX);
    if (pattern == 0) {
      return 0;
    }
    if (pattern < 16) {
      // Code 10 at y = 50 in a 100-row cell with baseScale 0.8 gives shade 0.4, which alpha mode 0
      // turns into alpha 102.
      return toColor((double) y / cellHeight * baseScale);
    }
    if (pattern < 26) {
      return toColor(Math.tan((double) y / cellHeight) * baseScale);
    }
    if (pattern < 36) {
      return toColor((double) x / cellWidth * baseScale);
    }
    if (pattern < 46) {
      return toColor(Math.tan((double) x / cellWidth) * baseScale);
    }
    if (pattern < 116) {
      return toColor((double) x / cellWidth * ((double) y / cellHeight) * baseScale);
    }
    if (pattern < 126) {
      return toColor(Math.cos((double) x / cellWidth) * Math.cos((double) y / cellHeight) * baseScale);
    }
    if (pattern < 136) {
      return toColor(Math.sin((double) x / cellWidth) * Math.cos((double) y / cellHeight) * baseScale);
    }
    if (pattern < 146) {
      return toColor(Math.cos((double) x / cellWidth) * Math.sin((double) y / cellHeight) * baseScale);
    }
    if (pattern < 156) {
      return toColor(Math.tan(Math.cos((double) x / cellWidth) * Math.cos((double) y / cellHeight) * baseScale));
    }
    if (pattern < 166) {
      return toColor(xScale * (1.0 + 0.05 * Math.tan(yPhase)) / cellWidth
          * (yScale * (1.0 + 0.05 * Math.tan(xPhase)) / cellHeight) * baseScale);
    }
    if (pattern < 176) {
      return toColor((double) xScale / cellWidth
          * (yPhase * (1.0 + 0.05 * Math.tan(xPhase)) / cellHeight) * baseScale);
    }
    if (pattern < 186) {
      return toColor(xScale * (1.0 + 0.05 * Math.tan(yPhase)) / cellWidth
          * ((double) yScale / cellHeight) * baseScale);
    }
    if (pattern < 256) {
      return toColor(xScale * (offsetA + warpY) / cellWidth
          * (yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern < 326) {
      return toColor(xScale * (offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 327) {
      return toColor(Math.cos(xScale * (offsetA + Math.cos(warpY)) / cellWidth)
          * Math.cos(yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 328) {
      return toColor(Math.sin(xScale * (offsetA + Math.cos(warpY)) / cellWidth)
          * Math.cos(yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 329) {
      return toColor(Math.cos(xScale * (offsetA + Math.cos(warpY)) / cellWidth)
          * Math.sin(yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 330) {
      return toColor(xScale * Math.cos(offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * Math.cos(offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 331) {
      return toColor(xScale * Math.sin(offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * Math.cos(offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 332) {
      return toColor(xScale * Math.cos(offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * Math.sin(offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 333) {
      return toColor(xScale * (offsetA + Math.tan(warpY)) / cellWidth
          * (yScale * (offsetB + Math.tan(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 334) {
      return toColor(xScale * (offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * (offsetB + Math.tan(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 335) {
      return toColor(xScale * (offsetA + Math.tan(warpY)) / cellWidth
          * (yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 336) {
      return toColor(xScale * (offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 337) {
      return toColor(xScale * (offsetA + Math.sin(warpY)) / cellWidth
          * (yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 338) {
      return toColor(xScale * (offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * (offsetB + Math.sin(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 339) {
      return toColor(xScale * (offsetA + Math.sin(warpY)) / cellWidth
          * (yScale * (offsetB + Math.sin(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 340) {
      return toColor(xScale * (offsetA + Math.tan(warpY)) / cellWidth
          * (yScale * (offsetB + Math.sin(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 341) {
      return toColor(xScale * (offsetA + Math.sin(warpY)) / cellWidth
          * (yScale * (offsetB + Math.tan(warpX)) / cellHeight) * contrast);
    }
    if (pattern == 342) {
      return toColor(xScale * Math.tan(offsetA + warpY) / cellWidth
          * (yScale * Math.tan(offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 343) {
      return toColor(xScale * Math.cos(offsetA + warpY) / cellWidth
          * (yScale * Math.tan(offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 344) {
      return toColor(xScale * Math.tan(offsetA + warpY) / cellWidth
          * (yScale * Math.cos(offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 345) {
      return toColor(xScale * Math.cos(offsetA + warpY) / cellWidth
          * (yScale * Math.cos(offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 346) {
      return toColor(xScale * Math.sin(offsetA + warpY) / cellWidth
          * (yScale * Math.cos(offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 347) {
      return toColor(xScale * Math.cos(offsetA + warpY) / cellWidth
          * (yScale * Math.sin(offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 348) {
      return toColor(xScale * Math.sin(offsetA + warpY) / cellWidth
          * (yScale * Math.sin(offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 349) {
      return toColor(xScale * Math.tan(offsetA + warpY) / cellWidth
          * (yScale * Math.sin(offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 350) {
      return toColor(xScale * Math.sin(offsetA + warpY) / cellWidth
          * (yScale * Math.tan(offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 351) {
      return toColor(Math.tan(xScale * (offsetA + warpY) / cellWidth)
          * Math.tan(yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 352) {
      return toColor(Math.cos(xScale * (offsetA + warpY) / cellWidth)
          * Math.tan(yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 353) {
      return toColor(Math.tan(xScale * (offsetA + warpY) / cellWidth)
          * Math.cos(yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 354) {
      return toColor(Math.cos(xScale * (offsetA + warpY) / cellWidth)
          * Math.cos(yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 355) {
      return toColor(Math.sin(xScale * (offsetA + warpY) / cellWidth)
          * Math.cos(yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 356) {
      return toColor(Math.cos(xScale * (offsetA + warpY) / cellWidth)
          * Math.sin(yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 357) {
      return toColor(Math.sin(xScale * (offsetA + warpY) / cellWidth)
          * Math.sin(yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 358) {
      return toColor(Math.tan(xScale * (offsetA + warpY) / cellWidth)
          * Math.sin(yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 359) {
      return toColor(Math.sin(xScale * (offsetA + warpY) / cellWidth)
          * Math.tan(yScale * (offsetB + warpX) / cellHeight) * contrast);
    }
    if (pattern == 360) {
      return toColor(Math.tan(xScale * (offsetA + warpY) / cellWidth
          * (yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 361) {
      return toColor(Math.tan(xScale * (offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 362) {
      return toColor(Math.tan(Math.cos(xScale * (offsetA + Math.cos(warpY)) / cellWidth)
          * Math.cos(yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 363) {
      return toColor(Math.tan(Math.sin(xScale * (offsetA + Math.cos(warpY)) / cellWidth)
          * Math.cos(yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 364) {
      return toColor(Math.tan(Math.cos(xScale * (offsetA + Math.cos(warpY)) / cellWidth)
          * Math.sin(yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 365) {
      return toColor(Math.tan(xScale * Math.cos(offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * Math.cos(offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 366) {
      return toColor(Math.tan(xScale * Math.sin(offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * Math.cos(offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 367) {
      return toColor(Math.tan(xScale * Math.cos(offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * Math.sin(offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 368) {
      return toColor(Math.tan(xScale * (offsetA + Math.tan(warpY)) / cellWidth
          * (yScale * (offsetB + Math.tan(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 369) {
      return toColor(Math.tan(xScale * (offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * (offsetB + Math.tan(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 370) {
      return toColor(Math.tan(xScale * (offsetA + Math.tan(warpY)) / cellWidth
          * (yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 371) {
      return toColor(Math.tan(xScale * (offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 372) {
      return toColor(Math.tan(xScale * (offsetA + Math.sin(warpY)) / cellWidth
          * (yScale * (offsetB + Math.cos(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 373) {
      return toColor(Math.tan(xScale * (offsetA + Math.cos(warpY)) / cellWidth
          * (yScale * (offsetB + Math.sin(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 374) {
      return toColor(Math.tan(xScale * (offsetA + Math.sin(warpY)) / cellWidth
          * (yScale * (offsetB + Math.sin(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 375) {
      return toColor(Math.tan(xScale * (offsetA + Math.tan(warpY)) / cellWidth
          * (yScale * (offsetB + Math.sin(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 376) {
      return toColor(Math.tan(xScale * (offsetA + Math.sin(warpY)) / cellWidth
          * (yScale * (offsetB + Math.tan(warpX)) / cellHeight) * contrast));
    }
    if (pattern == 377) {
      return toColor(Math.tan(xScale * Math.tan(offsetA + warpY) / cellWidth
          * (yScale * Math.tan(offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 378) {
      return toColor(Math.tan(xScale * Math.cos(offsetA + warpY) / cellWidth
          * (yScale * Math.tan(offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 379) {
      return toColor(Math.tan(xScale * Math.tan(offsetA + warpY) / cellWidth
          * (yScale * Math.cos(offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 380) {
      return toColor(Math.tan(xScale * Math.cos(offsetA + warpY) / cellWidth
          * (yScale * Math.cos(offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 381) {
      return toColor(Math.tan(xScale * Math.sin(offsetA + warpY) / cellWidth
          * (yScale * Math.cos(offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 382) {
      return toColor(Math.tan(xScale * Math.cos(offsetA + warpY) / cellWidth
          * (yScale * Math.sin(offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 383) {
      return toColor(Math.tan(xScale * Math.sin(offsetA + warpY) / cellWidth
          * (yScale * Math.sin(offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 384) {
      return toColor(Math.tan(xScale * Math.tan(offsetA + warpY) / cellWidth
          * (yScale * Math.sin(offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 385) {
      return toColor(Math.tan(xScale * Math.sin(offsetA + warpY) / cellWidth
          * (yScale * Math.tan(offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 386) {
      return toColor(Math.tan(Math.tan(xScale * (offsetA + warpY) / cellWidth)
          * Math.tan(yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 387) {
      return toColor(Math.tan(Math.cos(xScale * (offsetA + warpY) / cellWidth)
          * Math.tan(yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 388) {
      return toColor(Math.tan(Math.tan(xScale * (offsetA + warpY) / cellWidth)
          * Math.cos(yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 389) {
      return toColor(Math.tan(Math.cos(xScale * (offsetA + warpY) / cellWidth)
          * Math.cos(yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 390) {
      return toColor(Math.tan(Math.sin(xScale * (offsetA + warpY) / cellWidth)
          * Math.cos(yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 391) {
      return toColor(Math.tan(Math.cos(xScale * (offsetA + warpY) / cellWidth)
          * Math.sin(yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 392) {
      return toColor(Math.tan(Math.sin(xScale * (offsetA + warpY) / cellWidth)
          * Math.sin(yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 393) {
      return toColor(Math.tan(Math.tan(xScale * (offsetA + warpY) / cellWidth)
          * Math.sin(yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    if (pattern == 394) {
      return toColor(Math.tan(Math.sin(xScale * (offsetA + warpY) / cellWidth)
          * Math.tan(yScale * (offsetB + warpX) / cellHeight) * contrast));
    }
    // Remaining codes below 600 take the radial shade from mixColor.
    if (pattern < 600) {
      return mixColor((double) x, (double) y);
    }
    return 0;
  }

  /**
   * Decides whether a pixel is inside the layout boundary, then samples limitX with paletteC's
   * shift mode inside, or limitY with paletteD's outside.
   */
  private static final int computeTiledCell(int x, int y) {
    boolean inside;
    // Level 1 puts the region right of and below the inset inside; a test shifted right by offsetX
    // can also claim a pixel. Otherwise rows up to offsetY are outside, and lower rows take the
    // negation of a test over twice the inset width and the inset height, starting at offsetY.
    if (level == 1) {
      if (x > scaledW && y > scaledH) {
        inside = true;
      } else if (x > offsetX && compareCells(x - offsetX, scaledW, dimA, y, cellHeight, dimB)) {
        inside = true;
      } else if (y <= offsetY) {
        inside = false;
      } else {
        inside = !compareCells(x, scaledW * 2, dimA, y - offsetY, scaledH, dimB);
      }
    } else {
      inside = compareCells(x, cellWidth, dimA, y, cellHeight, dimB);
    }
    int pattern;
    if (inside) {
      paletteB = paletteC;
      pattern = limitX;
    } else {
      paletteB = paletteD;
      pattern = limitY;
    }
    if (paletteB == 0) {
      shift = 0;
    } else if (paletteB == 1) {
      shift = y;
    } else if (paletteB == 2) {
      shift = y * -1;
    } else if (paletteB == 3) {
      shift = cellHeight - y;
    } else {
      shift = (cellHeight - y) * -1;
    }
    return sampleAt(x, y, pattern);
  }

  /**
   * Normalizes pos by span, mirrored for phases 2 and 3, and other by otherSpan, applies the
   * mode's tan or cos, raises both with powScale and compares them. With exponents 2 and 2, mode 0
   * and phase 0, pixel (60, 30) in a 100 by 100 cell is inside, since 0.36 > 0.09.
   */
  private static final boolean compareCells(int pos, int span, int exponentA, int other, double otherSpan, int exponentB) {
    double ratioX;
    if (phase < 2) {
      ratioX = (double) pos / span;
    } else {
      ratioX = (double) (span - 1 - pos) / span;
    }
    double ratioY = other / otherSpan;
    switch (mode) {
      case 1:
        ratioX = Math.tan(ratioX);
        break;
      case 2:
        ratioY = Math.tan(ratioY);
        break;
      case 3:
        ratioX = Math.cos(ratioX);
        break;
      case 4:
        ratioY = Math.cos(ratioY);
        break;
      case 5:
        ratioX = Math.tan(ratioX);
        ratioY = Math.cos(ratioY);
        break;
      case 6:
        ratioX = Math.cos(ratioX);
        ratioY = Math.tan(ratioY);
        break;
      default:
        break;
    }
    if (phase == 0) {
      return powScale(exponentA, ratioX) > powScale(exponentB, ratioY);
    }
    if (phase == 1) {
      return powScale(exponentA, ratioX) < powScale(exponentB, ratioY);
    }
    if (phase == 2) {
      return powScale(exponentA, ratioX) > powScale(exponentB, ratioY);
    }
    if (phase == 3) {
      return powScale(exponentA, ratioX) < powScale(exponentB, ratioY);
    }
    return true;
  }

  /**
   * Gives a tile's mirror code 0..3, and the first tile always gets 0. Kind 0 gives 0 and 1 in
   * even rows and 2 and 3 in odd rows, a four-way mirror; kinds from 4 read mirror mode, column
   * factor and row factor as base-4 digits, so kind 21 gives 1, 1 and 1.
   */
  private static final int tileIndex(int col, int row) {
    int mirrorMode;
    int colFactor;
    int rowFactor;
    switch (tileKind) {
      case 0:
        mirrorMode = 0;
        colFactor = 0;
        rowFactor = 2;
        break;
      case 1:
        mirrorMode = 0;
        colFactor = 0;
        rowFactor = 0;
        break;
      case 2:
        mirrorMode = 0;
        colFactor = 0;
        rowFactor = 1;
        break;
      case 3:
        mirrorMode = 0;
        colFactor = 0;
        rowFactor = 3;
        break;
      default:
        mirrorMode = tileKind / 16;
        colFactor = tileKind / 4 % 4;
        rowFactor = tileKind % 4;
        break;
    }
    int colPart = col % 2 * colFactor;
    int rowPart = row % 2 * rowFactor;
    int parity;
    // Parity 0 forces code 0: mirror modes 1 and 2 keep mirroring only in odd or even columns, 3
    // and 4 only in odd or even rows.
    if (mirrorMode == 0) {
      parity = 1;
    } else if (mirrorMode == 1) {
      parity = col % 2;
    } else if (mirrorMode == 2) {
      parity = (col % 2 + 1) % 2;
    } else if (mirrorMode == 3) {
      parity = row % 2;
    } else {
      parity = (row % 2 + 1) % 2;
    }
    if (col == 0 && row == 0) {
      return 0;
    }
    return (col % 2 + colPart + rowPart) * parity % 4;
  }

  /**
   * True when a tile copies the first layer, by testing (first + second % divisor) % modulus ==
   * target. Type 0 gives a checkerboard, type 1 even columns, and type 3 every third column; types
   * 13..21 swap the roles of row and column.
   */
  private static final boolean tileMatch(int col, int row) {
    int first;
    int second;
    int modulus;
    int divisor;
    int target;
    switch (tileType) {
      case 0:
        first = col; second = row; modulus = 2; divisor = 2; target = 0;
        break;
      case 1:
        first = col; second = row; modulus = 2; divisor = 1; target = 0;
        break;
      case 2:
        first = row; second = col; modulus = 2; divisor = 1; target = 0;
        break;
      case 3:
        first = col; second = row; modulus = 3; divisor = 1; target = 0;
        break;
      case 4:
        first = col; second = row; modulus = 3; divisor = 1; target = 1;
        break;
      case 5:
        first = col; second = row; modulus = 3; divisor = 1; target = 2;
        break;
      case 7:
        first = col; second = row; modulus = 3; divisor = 2; target = 0;
        break;
      case 8:
        first = col; second = row; modulus = 3; divisor = 2; target = 1;
        break;
      case 9:
        first = col; second = row; modulus = 3; divisor = 2; target = 2;
        break;
      case 10:
        first = col; second = row; modulus = 3; divisor = 3; target = 0;
        break;
      case 11:
        first = col; second = row; modulus = 3; divisor = 3; target = 1;
        break;
      case 12:
        first = col; second = row; modulus = 3; divisor = 3; target = 2;
        break;
      case 13:
        first = row; second = col; modulus = 3; divisor = 1; target = 0;
        break;
      case 14:
        first = row; second = col; modulus = 3; divisor = 1; target = 1;
        break;
      case 15:
        first = row; second = col; modulus = 3; divisor = 1; target = 2;
        break;
      case 16:
        first = row; second = col; modulus = 3; divisor = 2; target = 0;
        break;
      case 17:
        first = row; second = col; modulus = 3; divisor = 2; target = 1;
        break;
      case 18:
        first = row; second = col; modulus = 3; divisor = 2; target = 2;
        break;
      case 19:
        first = row; second = col; modulus = 3; divisor = 3; target = 0;
        break;
      case 20:
        first = row; second = col; modulus = 3; divisor = 3; target = 1;
        break;
      case 21:
        first = row; second = col; modulus = 3; divisor = 3; target = 2;
        break;
      default:
        first = col; second = row; modulus = 2; divisor = 2; target = 0;
        break;
    }
    // Type 6 bypasses the table: rows 0 and 1 take columns 0, 1, 4, 5 and so on, rows 2 and 3 take
    // columns 2, 3, 6, 7, and the pattern repeats every four rows.
    if (tileType == 6) {
      return (col + row / 2 % 2 * 2) % 4 < 2;
    }
    return (first + second % divisor) % modulus == target;
  }

  /**
   * Radial shade for the high pattern codes: a weighted distance divided by radius, optionally
   * warped and clamped, then multiplied by an angle factor when rotation is nonzero.
   */
  private static final int mixColor(double x, double y) {
    if (rotation != 0) {
      if (x < y) {
        // degrees maps the direction of (x, y) onto 0..90 with 45 on the diagonal; (10, 20) gives
        // 22.5, and its place within a 22-degree band, fraction, is 0.5 / 22.
        degrees = x / y * 45.0;
      } else {
        degrees = 90.0 - y / x * 45.0;
      }
      double step = 22.0;
      double fraction = degrees % step / step;
      if (gridCol == 0) {
        angle = x / y;
      } else if (gridCol == 1) {
        angle = y / x;
      } else {
        angle = fraction;
      }
      if (gridRow == 0) {
        angle = Math.sin(angle);
      } else if (gridRow == 1) {
        angle = Math.cos(angle);
      } else {
        angle = Math.tan(angle);
      }
    }
    // Mode 0 is the weighted Euclidean distance, mode 1 the tangent and mode 2 the absolute value
    // of a weighted sum; with waveA 1, waveB 0.5 and pixel (30, 80), mode 0 gives 50.
    if (distanceMode == 0) {
      distSq = powScale(2, x * waveA) + powScale(2, y * waveB);
      dist = Math.sqrt(distSq);
    } else if (distanceMode == 1) {
      dist = Math.tan(x * waveA + y * waveB);
    } else {
      dist = Math.abs(x * waveA + y * waveB);
    }
    double value = dist / radius;
    if (warpMode != 0) {
      double scaled = value / threshold;
      double blend;
      // blend is 1 at or above the threshold, and for a NaN value; below the threshold it mixes
      // powScale(exponent) of value / threshold with powScale(steps) of value.
      if (!(value < threshold)) {
        blend = 1.0;
      } else {
        blend = powScale(exponent, scaled) + powScale(steps, value) * (1.0 - powScale(exponent, scaled));
      }
      double warp;
      if (warpMode == 1) {
        warp = value * blend;
      } else if (warpMode == 2) {
        warp = powScale(2, value) * blend;
      } else if (warpMode == 3) {
        warp = powScale(3, value) * blend;
      } else if (warpMode == 4) {
        warp = value - blend * 100.0;
      } else if (warpMode == 5) {
        warp = value - blend * 1000.0;
      } else if (warpMode == 6) {
        warp = powScale(2, value) - blend * 100.0;
      } else if (warpMode == 7) {
        warp = value - blend * 100000.0;
      } else {
        warp = value - blend * 1E06;
      }
      // Mixes between the plain value and value times warp: value 0.5, warp 0.5 and strength 0.4
      // give a factor of 0.6 + 0.2 = 0.8, so value becomes 0.4.
      value *= 1.0 - warpStrength + warpStrength * warp;
    }
    // For a value of 2.5, clamp mode 0 gives 1.0, mode 1 gives 0.4, mode 2 gives 0.5, and mode 3
    // leaves 2.5.
    if (clampMode == 0) {
      if (value > 1.0) {
        value = 1.0;
      }
    } else if (clampMode == 1) {
      if (value > 1.0) {
        value = 1.0 / value;
      }
    } else if (clampMode == 2) {
      if (value > 1.0) {
        value -= Math.floor(value);
      }
    }
    // Without rotation the angle factor is skipped; tanMode 1 passes the value through tan first.
    if (rotation < 1) {
      if (tanMode == 1) {
        return toColor(Math.tan(value));
      }
      return toColor(value);
    }
    if (tanMode == 1) {
      return toColor(Math.tan(value * angle));
    }
    return toColor(value * angle);
  }

  /**
   * Alpha is 255 times the shade, packed with the fixed channels. Alpha mode 1 forces full alpha
   * above 0.9999, mode 2 below 0.8, and mode 3 inverts the shade, so 0.5 becomes 510, stored as
   * 254.
   */
  private static final int toColor(double shade) {
    // shade / shade is 1.0 for any finite nonzero shade, forcing full alpha. For 0 it is NaN, and the
    // cast below turns NaN into 0.
    if (paletteA == 1 && shade > 0.9999) {
      shade /= shade;
    } else if (paletteA == 2 && shade < 0.8) {
      shade /= shade;
    } else if (paletteA == 3) {
      // A zero shade gives Infinity, which the cast turns into Integer.MAX_VALUE, whose low byte
      // gives alpha 255.
      shade = 1.0 / shade;
    }
    int alpha = (int) (255.0 * shade);
    // Only the low 8 bits of alpha survive the shift, so values outside 0..1 wrap instead of clamping.
    // 1.2 gives 306, stored as alpha 50; -0.1 gives -25, stored as 231.
    return alpha << 24 | red << 16 | green << 8 | blue;
  }

  // squares the value (times - 1) times
  private static final double powScale(int times, double value) {
    // powScale(3, 0.5) squares twice to 0.0625, that is 0.5^4; times 0 or 1 returns the value
    // unchanged, and times 12 raises it to the 2048th power.
    for (int i = 0; i < times - 1; i++) {
      value = value * value;
    }
    return value;
  }

  private static final int wrapIndex(int value, int modulus) {
    // Adding modulus after % wraps a negative shift to the end of the cell: value = -3, modulus = 10 gives 7.
    return (value % modulus + modulus) % modulus;
  }

  private static final void reseedRandom() {
    rng.setSeed(System.currentTimeMillis());
  }

  /**
   * Draws 0..argLimit inclusive; a negative argLimit makes the bound zero or less, which Random
   * rejects, and the call then returns -1.
   */
  protected static final int randomInt(final int argLimit) {
    try {
      return rng.nextInt(argLimit + 1);
    } catch (IllegalArgumentException ex) {
      return (-1);
    }
  }
}
