/*
 * Stand-in for the third-party widget mlsoft.mct.MlTree (not served by Maven Central): a grid
 * whose rows form a tree, here only the grid's scrollbar handling that this tree uses.
 */
package mlsoft.mct;

public class MlTree extends MlGrid
{
}
