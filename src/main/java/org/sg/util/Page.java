/*
 * Pages database results through Performer in three ways: load() for an entity with Restrictions,
 * query() for a UniteQuery, and search() for raw SQL with a data source name and parameters. Each
 * one counts the matching rows, works out the page count, clamps the current page, then writes a
 * 1-based record start and a row count into the Restrictions before fetching. Callers set
 * rowsPerPage, thisPage and the query source before calling one of them. The counts it stores feed
 * getters such as getNextPage and getThisPage.
 */
package org.sg.util;

import java.util.List;

import org.sg.orm.DBResult;
import org.sg.orm.Performer;
import org.sg.orm.Restrictions;
import org.sg.orm.SqlBuilder;
import org.sg.orm.UniteQuery;

public class Page{
	private int rowsPerPage;
	private int searchPages;
	private int searchRows;
	private int thisPage;
	private Object entity;
	private UniteQuery uniteQuery;
	private Restrictions restriction;
	/**
	 * -1 means not yet computed. getRowNum caches the value on its first call, so it should be
	 * called only after the page is loaded.
	 */
	private int basicRowNum;
	private String dsName;
	private String pSql;
	private String[] paras;

	public Page(){
		this.rowsPerPage = 15;
		thisPage = 0;
		searchPages = 0;
		searchRows = 0;
		basicRowNum = -1;
		paras = new String[0];
		restriction = new Restrictions();
	}
	
	public int getRowsPerPage(){
		return this.rowsPerPage;
	}
	public int getRowNum(int i){
		if(this.basicRowNum==-1){
			// Page 2 with 15 rows per page gives 16, so getRowNum(0) is the 16th row overall.
			this.basicRowNum = (this.thisPage-1)*this.rowsPerPage + 1;
		}
		return this.basicRowNum + i;
	}
	public int getLastPage(){
		if(this.searchPages==0){
			return 0;
		}
		int lastPage = this.thisPage - 1;
		if(lastPage<1) lastPage = 1;
		return lastPage;
	}
	public int getNextPage(){
		int nextPage = this.thisPage + 1;
		// When there are no results, searchPages is 0 and this returns 0.
		if(nextPage> this.searchPages) nextPage = this.searchPages;
		return nextPage;
	}
	public int getSearchPages(){
		return this.searchPages;
	}
	public int getSearchRows(){
		return this.searchRows;
	}
	public Restrictions getRestriction(){
		return this.restriction;
	}
	public int getThisPage(){
		if(searchPages==0){
			return 0;
		}else{
			return this.thisPage;
		}
	}
	public void setEntity(Object entity){
		this.entity = entity;
	}
	public UniteQuery getUniteQuery(){
		return this.uniteQuery;
	}
	public void setUniteQuery(UniteQuery uniteQuery){
		this.uniteQuery = uniteQuery;
	}
	public void setRowsPerPage(int rowsPerPage){
		this.rowsPerPage = rowsPerPage;
	}
	public void setThisPage(String pages){
		try{
			// Input that is null or not a number falls back to page 1.
			this.thisPage = Integer.parseInt(pages);
		}catch(Exception e){
			this.thisPage = 1;
		}
	}
	public Object[] load(){
		Object[] ret = new Object[0];
		try{
			Performer pf = new Performer();
			searchRows = pf.getRowCount(entity, restriction);
			// Ceiling division: 31 rows at 15 per page gives 3 pages. A rowsPerPage of 0 throws
			// here and comes back out as a RuntimeException.
			searchPages = (searchRows + rowsPerPage - 1) / rowsPerPage;
			if(this.thisPage<1) this.thisPage = 1;
			// load returns an empty array for a page past the end, while query and search pull the
			// page back to the last one.
			if(this.thisPage>searchPages) return ret;
			if(searchPages>0){
				int rowlen = rowsPerPage;
				// The last page holds only the remainder: with 31 rows, page 3 gets 31 - 30 = 1
				// row.
				if(thisPage == this.searchPages) rowlen = searchRows - (thisPage-1) * rowsPerPage;
				this.restriction.setRecordStart((thisPage-1) * rowsPerPage + 1);
				this.restriction.setRecordCount(rowlen);
				List<?> v = pf.load(entity, this.restriction);
				if(v!=null) ret = v.toArray();
			}
		}catch(Exception e){
			throw new RuntimeException(e.toString());
		}
		return ret;
	}
	
	public DBResult query(){
		DBResult ret = null;
		try{
			if(this.uniteQuery!=null){
				Performer pf = new Performer();
				searchRows = pf.getRowCount(uniteQuery);
				searchPages = (searchRows + rowsPerPage - 1) / rowsPerPage;
				if(this.thisPage<1) this.thisPage = 1;
				// With zero rows, thisPage becomes 1 and then 0, nothing is fetched, and null is
				// returned.
				if(this.thisPage>searchPages) this.thisPage = searchPages;
				if(searchPages>0){
					int rowlen = rowsPerPage;
					if(thisPage == this.searchPages) rowlen = searchRows - (thisPage-1) * rowsPerPage;
					this.uniteQuery.getRestriction().setRecordStart((thisPage-1) * rowsPerPage + 1);
					this.uniteQuery.getRestriction().setRecordCount(rowlen);
					ret = pf.query(this.uniteQuery);
				}
			}
		}catch(Exception e){
			throw new RuntimeException(e.toString());
		}
		return ret;
	}

	public void setDsName(String dsName){
		this.dsName = dsName;
	}
	public void setPSql(String sql){
		this.pSql = sql;
	}
	public void setParas(String[] paras){
		this.paras = paras;
	}
	public DBResult search(){
		DBResult ret = null;
		try{
			if(dsName!=null&&pSql!=null){
				Performer pf = new Performer();
				// Wrapping pSql as a derived table lets any select be counted. The same paras are
				// bound for the count and for the page query.
				String sql = "select count(*) from (" + pSql + ") t";
				DBResult dr = pf.select(sql, dsName, paras);
				searchRows = dr.getInt(0, 0);
				searchPages = (searchRows + rowsPerPage - 1) / rowsPerPage;
				if(this.thisPage<1) this.thisPage = 1;
				if(this.thisPage>searchPages) this.thisPage = searchPages;
				if(searchPages>0){
					int rowlen = rowsPerPage;
					if(thisPage == this.searchPages) rowlen = searchRows - (thisPage-1) * rowsPerPage;
					this.restriction.setRecordStart((thisPage-1) * rowsPerPage + 1);
					this.restriction.setRecordCount(rowlen);
					SqlBuilder sb = new SqlBuilder();
					sql = sb.getPageSql(pSql, dsName, restriction);
					ret = pf.select(sql, dsName, paras);
				}
			}
		}catch(Exception e){
			throw new RuntimeException(e.toString());
		}
		return ret;
	}
}
