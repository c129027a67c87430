package callBack;

/**
 * Callbacks that pass a plan or car-model id from a list row back to the screen that owns it.
 */
public interface CarTypeCallBack {

    public void getScid(int id);

    public void getMoneyScid(int scid);//把方案id传回条目

    public void setCarType(int scid);//把方案id传回

    public void setCarModel(int scid);//把车型id传回

}
