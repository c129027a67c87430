/*
 * Lets address rows ask the host to set default or delete addresses.
 */
package callBack;

public interface DeleteAddr_CallBack {

    public void setDefaultAddr(int id);

    public void deleteAddr(int id,int position);
}
