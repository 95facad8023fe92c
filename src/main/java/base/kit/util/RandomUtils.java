/*
 * Draws a random int from min to max with both ends included, using one generator shared by all
 * calls.
 */
package base.kit.util;

import java.util.Random;

public class RandomUtils
{
  private static final Random RANDOM = new Random();

  public static int nextInt(int min, int max)
  {
    return min + RANDOM.nextInt(max - min + 1);
  }
}
