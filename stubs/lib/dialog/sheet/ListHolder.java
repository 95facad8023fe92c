package lib.dialog.sheet;

/** Stand-in for the outside bottom-sheet library's list holder. */
public class ListHolder
{
}
