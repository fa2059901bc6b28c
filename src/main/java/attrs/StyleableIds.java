/*
 * Holds fixed groups of integer resource ids, one public array per group, which other code reads
 * by field name and by index. Within every array the values ascend. Nothing here computes or
 * changes them.
 */
package attrs;

/**
 * The fields are final, but Java arrays stay writable, so code that stores into an element changes
 * it for every reader of that array.
 */
public final class StyleableIds {
  public static final int[] attrsA = {
    2130969127
  };

  public static final int[] attrsB = {
    2130969206
  };

  public static final int[] attrsC = {
    2130969678, 2130969679, 2130969681, 2130969686
  };

  public static final int[] attrsD = {
    2130969754
  };

  /**
   * Six consecutive values; the second one, 2130968878, also appears in attrsN, so the same id
   * sits in two groups at different indices.
   */
  public static final int[] attrsE = {
    2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882
  };

  public static final int[] attrsF = {
    2130968642, 2130969037, 2130969041, 2130969042, 2130969554, 2130969555, 2130969556, 
    2130969557, 2130969811, 2130969812, 2130969813
  };

  public static final int[] attrsG = {
    2130968965, 2130968966, 2130968967
  };

  public static final int[] attrsH = {
    2130969149, 2130969432, 2130969433, 2130969434, 2130969435, 2130969587, 2130969590, 2130969844, 
    2130969845
  };

  public static final int[] attrsI = {
    2130969559
  };

  public static final int[] attrsJ = {
    2130969295, 2130969297, 2130969429, 2130969430
  };

  public static final int[] attrsK = {
    2130969761, 2130969762, 2130969768, 2130969771
  };

  public static final int[] attrsL = {
    2130968958, 2130968963, 2130969136, 2130969139, 2130969337, 2130969558, 2130969614, 2130969706, 
    2130969712, 2130969715, 2130969716, 2130969717, 2130969846, 2130969847
  };

  public static final int[] attrsM = {
    2130968650, 2130968940, 2130969006, 2130969012, 2130969013, 2130969014, 2130969146, 2130969293, 
    2130969495, 2130969547, 2130969588, 2130969589
  };

  /**
   * Its third entry is the value shared with attrsE; here it is at index 2, in attrsE at index 1.
   */
  public static final int[] attrsN = {
    2130968696, 2130968697, 2130968878, 2130969288, 2130969289, 2130969529, 2130969530, 2130969843
  };

  public static final int[] attrsO = {
    2130968653, 2130969458, 2130969502, 2130969647, 2130969795, 2130969880
  };

  /**
   * attrsP and attrsQ interleave: the values between 2130969564 and 2130969586 that are not in
   * this array are, from 2130969568 on, found in attrsQ.
   */
  public static final int[] attrsP = {
    2130969564, 2130969565, 2130969566, 2130969567, 2130969569, 2130969570, 2130969571, 2130969573, 
    2130969575, 2130969576, 2130969578, 2130969580, 2130969582, 2130969584, 2130969586
  };

  public static final int[] attrsQ = {
    2130969568, 2130969572, 2130969574, 2130969577, 2130969579, 2130969581, 2130969583, 2130969585
  };

  public static final int[] attrsR = {
    2130969392
  };

  /**
   * The only array whose first two values lie far below the rest; ascending order still holds
   * because they come first.
   */
  public static final int[] attrsS = {
    16843071, 16843072, 2130968856, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 
    2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612
  };

  public static final int[] attrsT = {
    2130968996
  };

  public static final int[] attrsU = {
    2130969645, 2130969646
  };

  /**
   * Twenty-one consecutive values, 2130969180 through 2130969200, so index i holds 2130969180 plus
   * i.
   */
  public static final int[] attrsV = {
    2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 
    2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 
    2130969196, 2130969197, 2130969198, 2130969199, 2130969200
  };

  /**
   * Ten consecutive values, 2130969506 through 2130969515.
   */
  public static final int[] attrsW = {
    2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 
    2130969514, 2130969515
  };
}
