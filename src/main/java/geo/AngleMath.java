package geo;

/**
 * Утилитные функции обработки углов.
 */
class AngleMath {

  /**
   * Возвращает остаток от деления.
   * <p>
   * аналог не совпадает с аналогичной операцией для отрицательных чисел:
   * Math.IEEEremainder(-1, 3) -> -1
   * % (-1, 3) -> -1
   */
  static double floorMod(double dividend, double divisor) {
    // Adding divisor before the second % shifts negative remainders into [0, divisor): (-1 % 3 +
    // 3) % 3 = 2. Assumes divisor > 0.
    return (dividend % divisor + divisor) % divisor;
  }

  /**
   * Нормализация числа: если оно вне диапазона, то приводим в диапазон.
   * <p>
   * <code>low</code> - включительно, <code>high</code> - не включительно,
   * т.е. [low, high)
   * <p>
   * @param number число
   * @param low нижняя граница диспазона нормализации
   * @param high верхняя граница диспазона нормализации
   * @return нормализованное число
   */
  static double normalizeInRange(double number, double low, double high) {
    if (low <= number && number < high) {
      return number;
    } else {
      // Shifts to start at zero, wraps, then shifts back: 190 in [-180,180) gives floorMod(370,
      // 360) - 180 = -170.
      return floorMod(number - low, high - low) + low;
    }
  }
}
