package hp.ov.util;

import java.io.File;

/**
 * In-place quicksort of object arrays, with an optional companion array that is kept in step.
 */
public class ArraySort
{
  public static final int FILE_SORT = 1;
  public static final int STRING_SORT = 2;

  private static class FileCompare implements Comparer
  {
    public int compare (Object a, Object b)
    {
      return ((File) a).getPath().compareTo (((File) b).getPath());
    }
  }

  private static class StringCompare implements Comparer
  {
    public int compare (Object a, Object b)
    {
      return ((String) a).compareTo ((String) b);
    }
  }

  /**
   * An unknown comparator constant leaves the array untouched. A null array throws here, before
   * the null check in the full sort is reached.
   */
  public static void sort (Object array[], boolean ascending, int comparator)
  {
    switch (comparator)
    {
      case FILE_SORT:
       FileCompare fileCompare = new FileCompare();
       sort (array, null, 0, array.length - 1, ascending, fileCompare);
       break;

      case STRING_SORT:
       StringCompare stringCompare = new StringCompare();
       sort (array, null, 0, array.length - 1, ascending, stringCompare);
       break;
    }
  }

  public static void sort (Object array[], boolean ascending, Comparer comparator)
  {
    sort (array, null, 0, array.length - 1, ascending, comparator);
  }

/**
 * Recursive quicksort of a sub-array.
 *
 *      Parameters:       Object array[] - the array to be sorted.
 *                        Object companion[] - 'companion' array. When an element
 *                        of the first array is moved in the sort, the element at
 *                        the same index in the companion array is moved too.
 *                        Could be NULL.
 *                        low - lower index of the sub-array to be sorted.
 *                        high - higher index of the sub-array to be sorted.
 *                        boolean ascending - ascending or descending order
 *                        Comparer comparator - the comparison interface.
 *      Returns:          void
 *      Parameter changed:
 *                        array
 *                        companion
 */
  public static void sort (Object array[], Object companion[], int low, int high, 
    boolean ascending, Comparer comparator)
  {
    // Arrays of fewer than two elements are already sorted. The bounds are inclusive, so the full
    // range is 0 to length - 1.
    if((array == null) || (array.length < 2))
      return;

    int lower = low;
    int upper = high;
    Object temp;

    // The middle element of the sub-array is the pivot; elements on the
    // wrong side of it are swapped across.

    Object comparisonObj = array [(low + high) / 2];

    do
    {
      if(ascending)
      {
        // The bound checks keep the scans inside low..high even when the comparator is
        // inconsistent.
        while((lower < high) && (comparator.compare (comparisonObj, array [lower]) > 0))
          lower++;

        while((upper > low) && (comparator.compare (comparisonObj, array [upper]) < 0))
          upper--;
      }
      else
      {
        // Descending order just reverses the comparison signs of the ascending scans.
        while((lower < high) && (comparator.compare (comparisonObj, array [lower]) < 0))
          lower++;

        while((upper > low) && (comparator.compare (comparisonObj, array [upper]) > 0))
          upper--;
      }

      // The pivot is held by reference, so it still compares correctly after its slot has been
      // swapped.
      if (lower < upper)
      {
        // Swap the array elements around the pivot.
        temp = array [lower];
        array [lower] = array [upper];
        array [upper] = temp;

        // A companion shorter than the sorted range throws an index exception while swapping.
        if (companion != null)
        {
          // Swap the corresponding companion array elements.
          temp = companion[lower];
          companion [lower] = companion [upper];
          companion [upper] = temp;
        }
      }

      // Step both indices past the elements just handled.
      if (lower <= upper)
      {
        lower++;
        upper--;
      }
    }
    while (lower <= upper);

    // Further recursively sort the lower side.
    if (low < upper)
      sort (array, companion, low, upper, ascending, comparator);

    // Further recursively sort the upper side.
    if (lower < high)
      sort (array, companion, lower, high, ascending, comparator);
  }

  public interface Comparer
  {
    // Compares a pair of Objects.
    //
    //      Parameters:       a - first Object to be compared with b.
    //                        b - a Object to be compared with a.
    //      Returns:          the result of comparison as following:
    //                        negative : a < b
    //                        zero     : a = b
    //                        positive : a > b

    public int compare (Object a, Object b);

  }
}
