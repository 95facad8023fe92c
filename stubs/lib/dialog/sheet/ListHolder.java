package lib.dialog.sheet;

/** Stand-in for the outside bottom-sheet library's list holder: the sheet shows its adapter's rows as a list. */
public class ListHolder
{
}
