package lib.dialog.sheet;

/** Stand-in for the outside bottom-sheet list holder. */
public class ListHolder
{
}
