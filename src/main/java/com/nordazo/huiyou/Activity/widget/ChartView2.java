/*
 * Draws one smoothed line of 31 daily values with a SplineChart and shows a date-and-count tooltip
 * for the point under the finger. The constructors style the chart once. setData then rebuilds the
 * series, derives day strings and timestamps from the given time, picks the value axis range and
 * asks for a redraw. The series list, the label list and the two day lists are shared state: each
 * point's x value is also its index into timesteps, so they must stay in step at 31 entries. Touch
 * moves and releases find the nearest plotted point and move the focus mark and tooltip there.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.CustomLineData;
import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PlotPointPosition;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.XEnum;

public class ChartView2 extends DemoView {
	private String TAG = "SplineChart03View";

	/**
	 * Does all layout and drawing; this view only passes it the view size, the canvas and touch
	 * positions.
	 */
	private SplineChart chart = new SplineChart();
	// 标签集合
	private LinkedList<String> labels = new LinkedList<String>();
	// 数据集合
	private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

	private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);

	private List<CustomLineData> mXCustomLineDataset = new ArrayList<CustomLineData>();
	private List<CustomLineData> mYCustomLineDataset = new ArrayList<CustomLineData>();
	/**
	 * Day strings in M.d form, oldest first, filled by getDays; chartLabels reads indices 0 to 30
	 * from it.
	 */
	ArrayList<String> times = new ArrayList<String>();

	/**
	 * Index i holds the millisecond time of the point whose x is i, which the tooltip formats as a
	 * date.
	 */
	ArrayList<Long> timesteps = new ArrayList<Long>(); // 每天对应的时间戳
	/**
	 * Screen x of the last point that triggerClick handled; it starts at -1.
	 */
	float lastX=-1;
	public ChartView2(Context context) {
		super(context);
		initView();
	}

	public ChartView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ChartView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * All three constructors end here, so the chart is styled before any size or data arrives.
	 */
	private void initView() {
		chartRender();
	}

	/**
	 * Keeps the chart's drawing range equal to the view's size after each layout change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 图所占范围大小
		chart.setChartRange(w, h);
	}

	private void chartRender() {
		try {

			// 设置绘图区默认缩进px值,留置空间显示Axis,轴标签
			int[] ltrb = getBarLnDefaultSpadding();
			// Top padding is fixed at 60 px, while left, right and bottom keep the values from
			// getBarLnDefaultSpadding.
			chart.setPadding(ltrb[0], 60 , ltrb[2], ltrb[3]);
			
			chart.setDataSource( chartData);
			// A starting max of 2000 in steps of 500; setData replaces both through
			// setCusDatasAxis.
			chart.getDataAxis().setAxisMax(2000);
			chart.getDataAxis().setAxisSteps(500);

			chart.setCustomLines(mYCustomLineDataset);
			
			// The category axis spans 0 to 30 so that the 31 point x values set by setData, 0
			// through 30, fill it.
			chart.setCategoryAxisMax(30);
			chart.setCategoryAxisMin(0);
			chart.setCategoryAxisCustomLines(mXCustomLineDataset);

			chart.setApplyBackgroundColor(true);
			chart.setBackgroundColor(Color.rgb(255, 255, 255));
			chart.getCategoryAxis().getTickMarksPaint().setColor(Color.rgb(232,232,232));
			chart.getDataAxis().setTickLabelMargin(20);

			chart.getDataAxis().hideAxisLine();
			chart.getDataAxis().hideTickMarks();
			chart.getPlotGrid().showHorizontalLines();
			
			chart.getPlotGrid().getHorizontalLinePaint().setColor(Color.rgb(232,232,232));
			// The category axis line takes the grid line's colour and stroke width, so it looks
			// like one more horizontal grid line.
			chart.getCategoryAxis().getAxisPaint().setColor(chart.getPlotGrid().getHorizontalLinePaint().getColor());
			chart.getCategoryAxis().getAxisPaint().setStrokeWidth(chart.getPlotGrid().getHorizontalLinePaint().getStrokeWidth());
			
			// Turns a value axis tick into a short label: the value is rounded to one decimal, and
			// values of 1000 or more are shown in thousands with a k. Example: 1500 gives 1500.0
			// and m 1.5, so 1.5k; 2000 gives m 2.0, which is not above 2, so the integer path
			// prints 2k; 500 prints 500.
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
				@Override
				public String textFormatter(String value) {
					Double  tmp = Double.parseDouble(value);
					DecimalFormat df=new DecimalFormat("#0.0");
					String label = df.format(tmp).toString();
					String s="";
					try {
						float n =Float.parseFloat(label);
						if (n>=1000) {
							float m = n/(float)1000;
							// (int)n/1000 casts before dividing, so whole thousands print with no
							// decimal part.
							s=m>(int)m? (n/1000)+"k":(int)n/1000+"k";
						}else{
							s=(int)n+"";
						}
					} catch (Exception e) {
						 // If the rounded text can't be parsed back as a float, the label shows
						 // that text with ex appended instead of throwing.
						 s=label+"ex";
					}
					return s;
				}
				
			});
			// Point value labels are wrapped in square brackets.
			chart.setDotLabelFormatter(new IFormatterTextCallBack(){
				@Override
				public String textFormatter(String value) {		
					return "["+value+"]";
				}
				
			});
			// Turns on point hit recording; triggerClick returns at once unless
			// getListenItemClickStatus reports it as on.
			chart.ActiveListenItemClick();
			chart.extPointClickRange(5);
			chart.showClikedFocus();
			
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);
			chart.getPlotLegend().hide();
		} catch (Exception e) {
			// Styling failures are printed and logged rather than thrown, so the view is still
			// constructed.
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Builds a fixed sample series, with x from 0 to 30 and no point at 2, in the same style
	 * setData uses, and appends it to chartData.
	 */
	private void chartDataSet() {
		List<PointD> linePoint1 = new ArrayList<PointD>();

		linePoint1.add(new PointD(00D, 8D));
		linePoint1.add(new PointD(01D, 12D));
		linePoint1.add(new PointD(03D, 15D));
		linePoint1.add(new PointD(04D, 30D));
		linePoint1.add(new PointD(05D, 25D));
		linePoint1.add(new PointD(06D, 33D));
		linePoint1.add(new PointD(07D, 45D));
		linePoint1.add(new PointD(08D, 43D));
		linePoint1.add(new PointD(09D, 55D));
		linePoint1.add(new PointD(10D, 60D));
		linePoint1.add(new PointD(11D, 68D));
		linePoint1.add(new PointD(12D, 43D));
		linePoint1.add(new PointD(13D, 55D));
		linePoint1.add(new PointD(14D, 60D));
		linePoint1.add(new PointD(15D, 68D));
		linePoint1.add(new PointD(16D, 43D));
		linePoint1.add(new PointD(17D, 55D));
		linePoint1.add(new PointD(18D, 60D));
		linePoint1.add(new PointD(19D, 68D));
		linePoint1.add(new PointD(20D, 43D));
		linePoint1.add(new PointD(21D, 55D));
		linePoint1.add(new PointD(22D, 60D));
		linePoint1.add(new PointD(23D, 68D));
		linePoint1.add(new PointD(24D, 43D));
		linePoint1.add(new PointD(25D, 55D));
		linePoint1.add(new PointD(26D, 60D));
		linePoint1.add(new PointD(27D, 68D));
		linePoint1.add(new PointD(28D, 43D));
		linePoint1.add(new PointD(29D, 55D));
		linePoint1.add(new PointD(30D, 60D));

		SplineData dataSeries1 = new SplineData("线一", linePoint1,
				Color.rgb(124, 181, 236));
		dataSeries1.getDotPaint().setStrokeWidth(1);
		dataSeries1.setDotRadius(6);
		dataSeries1.getLinePaint().setStrokeWidth(2);

		chartData.add(dataSeries1);

	}

	/**
	 * Only a list of exactly 31 values is used; any other size changes nothing. Each accepted call
	 * replaces the series, the days and the six labels shown before.
	 */
	public void setData(long time,ArrayList<Float> list) {
		
		
		List<PointD> linePoint1 = new ArrayList<PointD>();

		if (list.size()==31) {
			// All four lists are emptied first because getDays and chartLabels only append;
			// without this, the labels would read the days from an earlier call.
			chartData.clear();
			labels.clear();
			times.clear();
			timesteps.clear();
			int x=0;
			for (float f : list) {
				// Point x is the list index, 0 to 30, which later indexes timesteps in the
				// tooltip.
				linePoint1.add(new PointD((double)x, (double)f));
				x++;
			}
			
			SplineData dataSeries1 = new SplineData("线一", linePoint1,
					Color.rgb(124, 181, 236));
			dataSeries1.getDotPaint().setStrokeWidth(1);
			dataSeries1.setDotRadius(6);
			dataSeries1.getLinePaint().setStrokeWidth(2);

			chartData.add(dataSeries1);
			
			chartLabels(time);
			
			// The size check has passed, so Collections.max never sees an empty list here.
			float  max= Collections.max(list);
			setCusDatasAxis(max);
			invalidate();
		}
	
		
	
	}

	/***
	 * 根据最大数设置个刻度值
	 * @param max
	 */
	void setCusDatasAxis(float max) {
		// The first four checks are separate ifs, so the last chain overrides them. Any max below
		// 5 ends with max 5 and step 1. Example: 6.5 gives 8 with step 2, and 25 gives 30 with
		// step 6. At 100 or above the axis runs to the next hundred, in five steps.
		if (max < 1) {
			chart.getDataAxis().setAxisMax(2);
			chart.getDataAxis().setAxisSteps(1);
		}
		if (max < 2) {
			chart.getDataAxis().setAxisMax(2);
			chart.getDataAxis().setAxisSteps(1);
		}
		if (max < 3) {
			chart.getDataAxis().setAxisMax(3);
			chart.getDataAxis().setAxisSteps(1);
		}
		if (max < 4) {
			chart.getDataAxis().setAxisMax(4);
			chart.getDataAxis().setAxisSteps(1);
		}
		if (max < 5) {
			chart.getDataAxis().setAxisMax(5);
			chart.getDataAxis().setAxisSteps(1);
		}else if (max < 7) {
			chart.getDataAxis().setAxisMax(8);
			chart.getDataAxis().setAxisSteps(2);
		} else if (max < 8) {
			chart.getDataAxis().setAxisMax(8);
			chart.getDataAxis().setAxisSteps(2);
		} else if (max < 9) {
			chart.getDataAxis().setAxisMax(10);
			chart.getDataAxis().setAxisSteps(2);
		} else if (max < 10) {
			chart.getDataAxis().setAxisMax(10);
			chart.getDataAxis().setAxisSteps(2);
		} else if (max < 11) {
			chart.getDataAxis().setAxisMax(12);
			chart.getDataAxis().setAxisSteps(3);
		} else if (max < 12) {
			chart.getDataAxis().setAxisMax(12);
			chart.getDataAxis().setAxisSteps(3);
		} else if (max < 13) {
			chart.getDataAxis().setAxisMax(15);
			chart.getDataAxis().setAxisSteps(3);
		} else if (max < 14) {
			chart.getDataAxis().setAxisMax(15);
			chart.getDataAxis().setAxisSteps(3);
		} else if (max < 15) {
			chart.getDataAxis().setAxisMax(15);
			chart.getDataAxis().setAxisSteps(3);
		} else if (max < 20) {
			chart.getDataAxis().setAxisMax(20);
			chart.getDataAxis().setAxisSteps(5);
		} else if (max < 30) {
			chart.getDataAxis().setAxisMax(30);
			chart.getDataAxis().setAxisSteps(6);
		} else if (max < 40) {
			chart.getDataAxis().setAxisMax(40);
			chart.getDataAxis().setAxisSteps(8);
		} else if (max < 60) {
			chart.getDataAxis().setAxisMax(60);
			chart.getDataAxis().setAxisSteps(20);
		} else if (max < 100) {
			chart.getDataAxis().setAxisMax(100);
			chart.getDataAxis().setAxisSteps(20);
		} else {
			// Float division, then ceiling: 250 gives 2.5, ceil 3, so the axis runs to 300 in
			// steps of 60; exactly 100 stays at 100 with steps of 20.
			double axisMax = Math.ceil(max / 100) * 100;
			chart.getDataAxis().setAxisMax(axisMax);
			chart.getDataAxis().setAxisSteps(axisMax / 5);
		}

		
		
	
		
	}
	
	/**
	 * Takes every sixth day string, at indices 0, 6, 12, 18, 24 and 30, as the six category
	 * labels, so getDays must first have filled times with 31 entries.
	 */
	private void chartLabels(long time) {
		getDays(time);
		
		labels.add(times.get(0));
		labels.add(times.get(6));
		labels.add(times.get(12));
		labels.add(times.get(18));
		labels.add(times.get(24));
		labels.add(times.get(30));
		
		chart.setCategories(labels);
	}
	
	 /**
	  * Appends 31 days that end the day before time: i runs from 31 down to 1, so index 0 is 31
	  * days earlier and index 30 is 24 hours earlier. The day text uses the default time zone.
	  */
	 void getDays(long time) {
        for (int i = 31; i > 0; i--) {
            // i*24*60*60 stays within int range, at most 2,678,400, before the long multiply by
            // 1000L.
            long delta=i*24*60*60*1000L; //减去的毫秒数
            long dayTime=time- delta;
            String day = new SimpleDateFormat("M.d").format(new Date(dayTime));
            timesteps.add(dayTime);
            times.add(day);//添加"月.日"
        }  
        Log.d("appdev",times.toString());
    }


	/**
	 * Fills mXCustomLineDataset with lines at 30 and 40 and mYCustomLineDataset with one line at
	 * 45; these are the lists chartRender passes to the chart.
	 */
	private void chartCustomeLines() {
		CustomLineData cdx1 = new CustomLineData("稍好", Double.valueOf(30),
				Color.rgb(35, 172, 57), 5);
		CustomLineData cdx2 = new CustomLineData("舒适", Double.valueOf(40),
				Color.rgb(69, 181, 248), 5);

		cdx1.setLabelVerticalAlign(XEnum.VerticalAlign.MIDDLE);

		mXCustomLineDataset.add(cdx1);
		mXCustomLineDataset.add(cdx2);

		CustomLineData cdy1 = new CustomLineData("定制线", Double.valueOf(45),
				Color.rgb(69, 181, 248), 5);
		cdy1.setLabelHorizontalPostion(Paint.Align.CENTER);

		mYCustomLineDataset.add(cdy1);

	}

	/**
	 * Drawing errors from the chart are logged and that frame is skipped rather than thrown.
	 */
	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Returns true for every event so the view keeps receiving the move and up events of a
	 * gesture. Move and up both run the same hit lookup, so the tooltip follows the finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {

			triggerClick(event.getX(), event.getY());
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			triggerClick(event.getX(), event.getY());

		}
		return true;
	}

	private void triggerClick(float x, float y) {

		if (!chart.getListenItemClickStatus())
			return;

		// Tries an exact hit first; if there is none, it falls back to matching by horizontal
		// distance only.
		PointPosition record = chart.getPositionRecord(x, y);
		if (null == record) {
			ArrayList<PositionRecord> records = chart.getPositionRecordset();
			if (null == records)
				return;

			// Every record within 20 px of x horizontally is checked, and the last match in the
			// list wins, so dragging vertically over a column still selects that column's point.
			for (PositionRecord r : records) {
				final int offset = 20;
				PlotPointPosition p = (PlotPointPosition) r;

				if (Math.abs(p.getPosition().x - x) < offset)
					record = p;
			}
		}
		// 与上次相同的位置不重复处理
		if (record == null||lastX==record.getPosition().x )
			return;
		
		lastX=record.getPosition().x;
		// getDataID indexes chartData; a record for a series beyond the list's end is ignored.
		if (record.getDataID() < chartData.size()) {
			SplineData lData = chartData.get(record.getDataID());

			List<PointD> linePoint = lData.getLineDataSet();
			int pos = record.getDataChildID();
			int i = 0;
			// Walks the series to the point at getDataChildID; if that index is past the end,
			// nothing is shown.
			for (PointD entry : linePoint) {
				if (pos == i) {
					Double xValue = entry.x;
					Double yValue = entry.y;
					float r = record.getRadius();
					// The focus circle's radius is 2.2 times the record radius, for example 13.2
					// for a radius of 6.
					chart.showFocusPointF(record.getPosition(), 1.2f * r + r);
					chart.getFocusPaint().setStyle(Paint.Style.FILL);
					chart.getFocusPaint().setStrokeWidth(3);
					if (record.getDataID() >= 2) {
						chart.getFocusPaint().setColor(Color.BLUE);
					} else {
						chart.getFocusPaint().setColor(Color.BLUE);
					}
					mPaintTooltips.setColor(Color.BLACK);
					// The tooltip is anchored 10 px above the point.
					chart.getToolTip().setCurrentXY(record.getPosition().x,record.getPosition().y - 10);
					chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPRECT);
					chart.getToolTip().getBorderPaint()
							.setColor(Color.rgb(178, 203, 254));
					// The point's x value, 0 to 30, indexes timesteps, so timesteps must hold the
					// days from the same setData call; the Long is formatted as milliseconds.
					String dateText = new SimpleDateFormat("yyyy.M.d").format(timesteps.get(xValue.intValue()));
					chart.getToolTip().addToolTip( dateText+"", mPaintTooltips);
					// The count line drops any fraction, so 12.7 shows as 12 followed by the unit
					// suffix.
					chart.getToolTip().addToolTip((yValue.intValue())+"笔", mPaintTooltips);

					chart.getToolTip().setAlign(Paint.Align.CENTER);
					chart.getToolTip().getBackgroundPaint()
							.setColor(Color.rgb(255, 255, 255));
					invalidate();
					break;
				}
				i++;
			}
		}
	}

}
