package unnamed;

public interface DataProvider {
    ResponseData getResult();
}
