/*
 * Plain holder for the paging data returned with a list: page index, page size, page count and
 * total items.
 */
package common.support.bean;

public class PageBean {
    /**
     * 当前第几页
     */
    public int pageIndex;
    /**
     * 每页多少条
     */
    public int pageSize;
    /**
     * 总共多少页
     */
    public int pageCount;
    /**
     * 总共多少条数据
     */
    public int total;
}
