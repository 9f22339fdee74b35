/*
 * Draws a line chart of daily values over a row of date labels. The data constructor takes
 * parallel lists of value and date strings plus the indexes of today and of the peak. The first
 * onDraw derives the plot area from the view's size, then drawAxis and drawChart run in that
 * order. drawChart makes three passes over the days up to today: filled shapes between points,
 * then lines and markers, then value text. Both methods share one Paint and the cursor fields
 * xTemp, xBarTemp and yTemp, which each pass resets before use. The measured width grows with the
 * number of dates.
 */
package com.aldero.flowrate.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.aldero.flowrate.util.FolderUtil;

import java.util.ArrayList;

public class DailyLineChartView extends View{
	/**
	 * Receives each point's height and x start; the shape, line and marker drawing is handed to
	 * it.
	 */
	private LineChart chart;
	
	private Paint paint ;
	//流量数据
	private ArrayList flowrateList =new ArrayList();
	//日期数据
	private ArrayList dateList =new ArrayList(); 
	//从本月一日到今天每天流量的峰值
	private long maxFlowrateOfMonth=0;
	//今天的index
	private int dateTodayIndex=-1;
	/**
	 * Index whose marker and value text are drawn even when drawMultipleNum would skip that day.
	 */
	private int maxFlowrateIndex = -1;
	
	//日期与日期之间的间距
	private float margin = 50;
	//流量文字与数据点之间y轴上的间距
	private int ySpace=5;
	//视图底部预留的间隙
	private int bottomSpace = 20;
	//视图左边预留的间隙
	private int leftSpace = 10;
	//预留的头部的空白
	private int topSpace = 20;
	//水平x坐标起始点位置
	private int horXStart=leftSpace;
	//水平x坐标终点位置，List的长度不同，横坐标(水平x)的长度也就不同
	private int horXEnd=350;
	//视图的宽度
	private int viewWidth = 0;
	//视图的高度
	private int viewHeight = 0;
	//垂直y坐标起始点位置
	private int verYStart=leftSpace;
	//垂直y坐标终点位置
	private int verYEnd=300;
	//X轴方向个数
	private int xLength = 0;
	//x坐标的临时变量
	private float xTemp = 0;
	//y坐标的临时变量
	private float yTemp = 0;
	//画轴心数据的x坐标临时变量
	private float xBarTemp = 0;
	//y轴方向个数为一个月的流量数据的个数
	private int yLength = 0;
	//y轴的总高度
	private int yTotalHeight=150;
	//y轴的等份,把y轴的高度分为10等份
	private int yParts = 10;
	//y轴上等份的临时变量
	private int yTempHeight = yTotalHeight;
	//y轴上每等份的高度
	private int yPartHeight = yTotalHeight/yParts;
	//画笔宽度
	private float strokeWidth = 1;
	//坐标轴上线条宽度
	private float axisLineStrokeWidth = 0.2f;
	//区域图画笔宽度
	private float chartStrokeWidth = 1;
	//字体大小
	private float textSize = 12;
	//第一次进入onDraw()方法标志,为true时初始化尺寸
	private boolean isFirst = true;
	
	/**
	 * Scratch values reused for each label while measuring and centering text.
	 */
	private Rect rectTxtBoulds = null;
	private int halfTxtWidth = 0;
	private String date = null;
	//轴心数据图形宽度,即线条的粗细
	private int barWidth = 5;
	//圆形半径
	private int radius = 3;
	//天数
	private int days = 1;
	//日期颜色
	private int dateColor = Color.argb(255, 228, 228, 228);  
	//日期横坐标轴线条颜色
	private int lineColor = Color.argb(255, 228, 228, 228); 
	//流量数据颜色
	private int flowrateColor = Color.argb(255, 228, 228, 228); 
	//峰值颜色
	private int peakColor = Color.argb(255, 2, 204, 231);
	//折线图形阴影颜色
	private int shapeColor = Color.argb(140, 209, 245, 251); 
	//标志
	private int flag ;
	//绘制时多少天绘制一次,为0时每天都绘制;为1时每天都绘制;为2时隔天绘制;...
	private int drawMultipleNum = 0;
	
	public DailyLineChartView(Context context) {
		super(context);
		chart = new LineChart();
		paint = new Paint();
		paint.setAntiAlias(true);//去掉锯齿
	}
	
	/**
	 * The flag is stored and also passed to View as the default style attribute.
	 */
	public DailyLineChartView(Context context ,AttributeSet attrs, int flag){
		super(context,attrs,flag);
		this.flag = flag;
		chart = new LineChart();
		paint = new Paint();
		paint.setAntiAlias(true);//去掉锯齿
	}	
	
	public DailyLineChartView(Context context ,AttributeSet attrs){
		super(context,attrs);
		chart = new LineChart();
		paint = new Paint();
		paint.setAntiAlias(true);//去掉锯齿
	}	
	
	/**
	 * Only this constructor fills the lists. The others leave xLength at 0, so drawAxis and
	 * drawChart draw no dates or points. For example, 30 dates and 30 values give xLength, yLength
	 * and days of 30.
	 */
	public DailyLineChartView(Context c, ArrayList flowrateList, ArrayList dateList, int dateTodayIndex, long maxFlowrateByMonth, int maxFlowrateIndex) {
		super(c);
		this.flowrateList = flowrateList;
		this.dateList = dateList;
		this.maxFlowrateOfMonth = maxFlowrateByMonth;
		this.maxFlowrateIndex = maxFlowrateIndex;
		this.dateTodayIndex=dateTodayIndex;
		xLength=dateList.size();
		yLength=flowrateList.size();
		chart = new LineChart();
		paint = new Paint();
		paint.setAntiAlias(true);//去掉锯齿
		days=dateList.size();
		rectTxtBoulds = new Rect();
		
	}
	
	/**
	 * Draws the date labels, one vertical grid line per date, and yParts+1 horizontal grid lines;
	 * it expects the layout fields computed by the first onDraw.
	 */
	private void drawAxis(Canvas canvas) {
		paint.setColor(this.dateColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(this.strokeWidth);//设置笔的宽度
		paint.setTextSize(this.textSize);//设置字体大小
		//获得水平x坐标起始点赋给xTemp
		xTemp=horXStart;
		
		//绘制水平轴上的日期文字
		for (int i = 0; i < xLength; i++) {
			// dateList elements must be Strings, or this cast throws.
			date=(String)dateList.get(i);
			if (i == dateTodayIndex) {
				date="今天";
			} 
			rectTxtBoulds=new Rect();
			// Half the measured text width centers the label on xTemp.
			paint.getTextBounds(date, 0, date.length(), rectTxtBoulds);
			halfTxtWidth=rectTxtBoulds.width()/2;
			
			// A drawMultipleNum of 0 or less labels every date; 3 labels indexes 0, 3, 6 and so
			// on.
			if (drawMultipleNum <= 0) {
				// The baseline sits a quarter of the label's width above the view's bottom edge.
				canvas.drawText(date, xTemp-halfTxtWidth, viewHeight-halfTxtWidth/2, paint);
			}else if(i%drawMultipleNum == 0){
				canvas.drawText(date, xTemp-halfTxtWidth, viewHeight-halfTxtWidth/2, paint);
			}
			xTemp+=margin;
		}
		yTempHeight=(int) (verYEnd+textSize/2);
		yPartHeight=yTotalHeight/yParts;
		
		//绘制垂直y坐标轴上的线条
		paint.setColor(lineColor);
		paint.setStrokeWidth(axisLineStrokeWidth);//设置笔的宽度
		xTemp=horXStart;
		for (int i = 0; i < xLength; i++) {
			canvas.drawLine(xTemp, verYStart, xTemp, verYEnd, paint);
			xTemp+=margin;
		}
		//绘制水平x坐标轴上的线条
		xTemp=horXStart;
		yTempHeight=verYEnd;
		yPartHeight=yTotalHeight/yParts;
		// Draws yParts+1 lines, yPartHeight apart, upward from verYEnd. The last one is placed
		// exactly at verYStart because integer division can leave a gap: yTotalHeight 305 with 10
		// parts gives 30, so ten steps reach only 300.
		for (int i = 0; i <= yParts; i++) {
			//最后一条线画在顶部位置
			if (i == yParts) {
				canvas.drawLine(xTemp, verYStart, horXEnd, verYStart, paint);
			}else {
				canvas.drawLine(xTemp, yTempHeight, horXEnd, yTempHeight, paint);
			}
			yTempHeight-=yPartHeight;
		}
	}
	
	/**
	 * Scales each value to a height within yTotalHeight and plots only indexes up to
	 * dateTodayIndex. A dateTodayIndex of -1 plots nothing.
	 */
	private void drawChart(Canvas canvas) {
		//绘制一月内流量数据
		//设置笔的宽度
		paint.setStrokeWidth(chartStrokeWidth);
		paint.setStyle(Paint.Style.FILL);
		xBarTemp=horXStart;
		xTemp=horXStart;
		
		for (int i = 0; i < xLength; i++) {
			if (i < yLength) {
				float barHeight;
				// A zero maximum would divide by zero, so every height becomes 0 and the line lies
				// on the baseline.
				if (maxFlowrateOfMonth > 0) {
					// Elements must be Longs for this cast. The division is done in long
					// arithmetic: value 512, maximum 1024 and yTotalHeight 300 give 150. The peak
					// value reaches the top grid line.
					barHeight=(long)flowrateList.get(i)*yTotalHeight/maxFlowrateOfMonth;
				} else {
					barHeight=0;
				}
				chart.setBarHeight(barHeight);
				// Days after today neither draw nor advance the x cursors.
				if (i<= dateTodayIndex) {
					chart.setXStart(xBarTemp);
					// Index 0 has no previous point. Later indexes join (x - margin, previous
					// yTemp) to (x, this height).
					if (i>0) {//i大于0才进入此方法
						paint.setColor(shapeColor);
						chart.drawSelfShape(xBarTemp-margin, yTemp, xBarTemp, barHeight, canvas, paint);
					}
					// Carries this height into the next iteration as the segment's left end.
					yTemp=barHeight;
					xBarTemp=chart.getXStart();
					xBarTemp+=margin;
					xTemp+=margin;
				}
			}
		}
		
		// The second pass resets the x cursors. yTemp still holds the first pass's last height,
		// but it is overwritten at index 0 before any read.
		xBarTemp=horXStart;
		xTemp=horXStart;
		for (int i = 0; i < xLength; i++) {
			if (i < yLength) {
				float barHeight;
				if (maxFlowrateOfMonth > 0) {
					barHeight=(long)flowrateList.get(i)*yTotalHeight/maxFlowrateOfMonth;
				} else {
					barHeight=0;
				}
				chart.setBarHeight(barHeight);
				if (i<= dateTodayIndex) {
					chart.setXStart(xBarTemp);
					if (i>0) {//i大于0才进入此方法边界线
						paint.setColor(peakColor);
						chart.drawSelfLine(xBarTemp-margin, yTemp, xBarTemp, barHeight, canvas, paint);
					}
					yTemp=barHeight;
					// With drawMultipleNum of 0 or less, this pass draws lines but no point
					// markers.
					if (drawMultipleNum <= 0) {
						
					}else if((i%drawMultipleNum == 0 && barHeight>0)||i==dateTodayIndex||i==maxFlowrateIndex){
						paint.setColor(peakColor);
						chart.drawSelf(canvas, paint);
					}
					xBarTemp=chart.getXStart();
					xBarTemp+=margin;
					xTemp+=margin;
				}
			}
		}
		
		// The third pass writes each value, formatted by FolderUtil.formatSize with argument 1,
		// ySpace pixels above its point.
		xTemp=horXStart;
		for (int i = 0; i < xLength; i++) {
			if (i < yLength) {
				float barHeight;
				if (maxFlowrateOfMonth > 0) {
					barHeight=(long)flowrateList.get(i)*yTotalHeight/maxFlowrateOfMonth;
				} else {
					barHeight=0;
				}
				chart.setBarHeight(barHeight);
				if (i<= dateTodayIndex) {
					String strFlowrate=FolderUtil.formatSize((long)flowrateList.get(i),1);
					rectTxtBoulds=new Rect();
					paint.getTextBounds(strFlowrate, 0, strFlowrate.length(), rectTxtBoulds);
					halfTxtWidth=rectTxtBoulds.width()/2;
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(flowrateColor);
					if (drawMultipleNum <= 0) {
						canvas.drawText(strFlowrate+"", xTemp-halfTxtWidth, verYEnd-barHeight-ySpace, paint);
					}else{
						// Unlike markers, labels on the drawMultipleNum days are drawn even when
						// the value is zero.
						if (i%drawMultipleNum == 0 || i==dateTodayIndex||i==maxFlowrateIndex){
							canvas.drawText(strFlowrate+"", xTemp-halfTxtWidth, verYEnd-barHeight-ySpace, paint);
						}
					}
					xTemp+=margin;
				}
			}
		}
	}
	
	public float getAxisLineStrokeWidth() {
		return axisLineStrokeWidth;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public int getBottomSpace() {
		return bottomSpace;
	}

	public LineChart getChart() {
		return chart;
	}

	public float getChartStrokeWidth() {
		return chartStrokeWidth;
	}

	public int getDateColor() {
		return dateColor;
	}

	public ArrayList getDateList() {
		return dateList;
	}

	public int getDateTodayIndex() {
		return dateTodayIndex;
	}

	public int getDrawMultipleNum() {
		return drawMultipleNum;
	}

	public int getFlag() {
		return flag;
	}

	public int getFlowrateColor() {
		return flowrateColor;
	}

	public ArrayList getFlowrateList() {
		return flowrateList;
	}

	public int getHorXEnd() {
		return horXEnd;
	}

	public int getHorXStart() {
		return horXStart;
	}

	public int getLeftSpace() {
		return leftSpace;
	}

	public int getLineColor() {
		return lineColor;
	}

	public float getMargin() {
		return margin;
	}

	public long getMaxFlowrateOfMonth() {
		return maxFlowrateOfMonth;
	}

	public int getPeakColor() {
		return peakColor;
	}

	public int getRadius() {
		return radius;
	}

	public int getShapeColor() {
		return shapeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTopSpace() {
		return topSpace;
	}

	public int getVerYEnd() {
		return verYEnd;
	}

	public int getVerYStart() {
		return verYStart;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The layout is computed only on the first draw. Later size changes, or layout setters
		// called afterwards, do not change these values.
		if (isFirst) {
			viewWidth=getWidth();
			viewHeight=getHeight();
			// The plot height is what remains after the top and bottom gaps; verYEnd minus this
			// equals verYStart.
			yTotalHeight=viewHeight-bottomSpace-topSpace;
			chart.setYHeight(viewHeight-bottomSpace);
			chart.setBarWidth(barWidth);
			chart.setRadius(radius);
			//告诉水平x坐标轴坐标起始点的位置
			horXStart=(int) ( (viewWidth-(days-1)*margin))/2;
			//告诉水平x坐标轴坐标结束点的位置
			horXEnd=(int) (horXStart*4+(days-1)*margin);
			verYStart=topSpace;
			//告诉垂直y坐标轴坐标结束点的位置
			verYEnd=viewHeight-bottomSpace;
			
			isFirst=false;
		}
		drawAxis(canvas);
		drawChart(canvas);
	}
	
	/**
	 * The width spec becomes a very large AT_MOST bound before super runs. The final width is then
	 * set to margin*xLength+horXStart+5, for example 50*7+10+5 = 365 before the first draw moves
	 * horXStart.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension((int) (margin*xLength+horXStart+5), heightMeasureSpec);  
	}

	public void setAxisLineStrokeWidth(float axisLineStrokeWidth) {
		this.axisLineStrokeWidth = axisLineStrokeWidth;
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public void setBottomSpace(int bottomSpace) {
		this.bottomSpace = bottomSpace;
	}

	public void setChart(LineChart chart) {
		this.chart = chart;
	}

	public void setChartStrokeWidth(float chartStrokeWidth) {
		this.chartStrokeWidth = chartStrokeWidth;
	}

	public void setDateColor(int dateColor) {
		this.dateColor = dateColor;
	}

	/**
	 * xLength, yLength and days are not recalculated here, so drawing keeps the counts set by the
	 * data constructor.
	 */
	public void setDateList(ArrayList dateList) {
		this.dateList = dateList;
	}

	public void setDateTodayIndex(int dateTodayIndex) {
		this.dateTodayIndex = dateTodayIndex;
	}

	public void setDrawMultipleNum(int drawMultipleNum) {
		this.drawMultipleNum = drawMultipleNum;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setFlowrateColor(int flowrateColor) {
		this.flowrateColor = flowrateColor;
	}

	public void setFlowrateList(ArrayList flowrateList) {
		this.flowrateList = flowrateList;
	}

	public void setHorXEnd(int horXEnd) {
		this.horXEnd = horXEnd;
	}

	public void setHorXStart(int horXStart) {
		this.horXStart = horXStart;
	}

	public void setLeftSpace(int leftSpace) {
		this.leftSpace = leftSpace;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public void setMaxFlowrateOfMonth(long maxFlowrateOfMonth) {
		this.maxFlowrateOfMonth = maxFlowrateOfMonth;
	}

	public void setPeakColor(int peakColor) {
		this.peakColor = peakColor;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setShapeColor(int shapeColor) {
		this.shapeColor = shapeColor;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTopSpace(int topSpace) {
		this.topSpace = topSpace;
	}

	public void setVerYEnd(int verYEnd) {
		this.verYEnd = verYEnd;
	}

	public void setVerYStart(int verYStart) {
		this.verYStart = verYStart;
	}

}
