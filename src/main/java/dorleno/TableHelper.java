/*
 * A plain holder for an id, a parent id and a name.
 */
package dorleno;

public class TableHelper
{
    public int id;
    public int parentId;
    public String name;
}
