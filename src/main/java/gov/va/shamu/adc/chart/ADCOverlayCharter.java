/*
 * Reads daily activation records from a text file, keeps the most recent N days, and writes a JPEG
 * chart into a subfolder named for today's date. The chart puts attempts and activations side by
 * side as bars on the left axis, and the success percentage as a line on a second, right-hand
 * axis. main reads thirteen positional arguments, calls the parser, trims the date-sorted set and
 * passes it to createChart. createChart uses createDatasets to split each record into two datasets
 * and lays both on one CategoryPlot. It turns off the built-in legend and builds its own two-part
 * legend along the bottom.
 */
package gov.va.shamu.adc.chart;

import gov.va.shamu.adc.data.ActivationData;
import gov.va.shamu.adc.data.ActivationDataParser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.BorderArrangement;
import org.jfree.chart.block.EmptyBlock;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.CompositeTitle;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class ADCOverlayCharter extends ApplicationFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Category labels show the weekday name, then a two-digit month, day and year; dirFormat gives
     * an eight-digit year-month-day folder name.
     */
    private static String dateFormat = "E MM/dd/yy";
    private static String dirFormat = "yyyyMMdd";

    public ADCOverlayCharter(final String chartTitle) {
        super(chartTitle);
    }

    /**
     * Categories appear in the set's iteration order, so a date-sorted set gives columns from
     * oldest to newest. Dataset 0 holds two rows per category (attempts, activations) and dataset
     * 1 holds one percentage row. A repeated label replaces the earlier value instead of adding a
     * column.
     */
    @SuppressWarnings("boxing")
    private static CategoryDataset[] createDatasets(Set<ActivationData> data,
                                                    String dodAttemptsTitle,
                                                    String adcActivationsTitle,
                                                    String adcSuccessPctTitle) {
        DefaultCategoryDataset attemptsAndActivationsCategoryDataset = new DefaultCategoryDataset();
        DefaultCategoryDataset adcPercentageCategoryDataset = new DefaultCategoryDataset();

        for (ActivationData adc : data) {
            String categoryTitle = formatDate(adc.getCalendar(), dateFormat);
            attemptsAndActivationsCategoryDataset.addValue(adc.getDodTotalAttempts(), dodAttemptsTitle, categoryTitle);
            attemptsAndActivationsCategoryDataset.addValue(adc.getActivationCount(), adcActivationsTitle, categoryTitle);
            adcPercentageCategoryDataset.addValue(adc.getPercentActivated(), adcSuccessPctTitle, categoryTitle);
        }
        return new CategoryDataset[] { attemptsAndActivationsCategoryDataset, adcPercentageCategoryDataset };
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared; it uses
     * the default locale and time zone.
     */
    private static String formatDate(Calendar date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date.getTime());
    }

    private static JFreeChart createChart(Set<ActivationData> data, String chartTitle, String barLegend1Title, String barLegend2Title,
                                          String lineLegendTitle, String xAxisTitle, String leftYAxisTitle, String rightYAxisTitle)
        throws IOException, CloneNotSupportedException {
        CategoryDataset[] dataSets = createDatasets(data, barLegend1Title, barLegend2Title, lineLegendTitle);

        // The theme is set globally before the chart is built, and applyCurrentTheme at the end
        // applies it again to the axis and renderer added later.
        ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());
        // Legend is off, tooltips are on and URLs are off; the legend is replaced by the composite
        // subtitle built below.
        JFreeChart chart = ChartFactory.createBarChart(chartTitle, xAxisTitle,
                                                       leftYAxisTitle,
                                                       dataSets[0],
                                                       PlotOrientation.VERTICAL,
                                                       false, true, false);

        CategoryPlot adcCategoryPlot = (CategoryPlot) chart.getPlot();

        BarRenderer barRenderer = (BarRenderer) adcCategoryPlot.getRenderer(0);
        // Quartering the item margin narrows the gap between the two bars within each date.
        barRenderer.setItemMargin(barRenderer.getItemMargin() / 4.0);

        CategoryDataset pctSuccessDataSet = dataSets[1];
        adcCategoryPlot.setDataset(1, pctSuccessDataSet);
        // Dataset index 1 is drawn against range axis index 1, so percentages get their own scale
        // and are not squeezed against the raw counts.
        adcCategoryPlot.mapDatasetToRangeAxis(1, 1);

        final CategoryAxis domainAxis = adcCategoryPlot.getDomainAxis();
        domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);

        final NumberAxis rightAxis = new NumberAxis(rightYAxisTitle);
        adcCategoryPlot.setRangeAxis(1, rightAxis);

        final LineAndShapeRenderer lineRenderer = new LineAndShapeRenderer();
        lineRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
        // Dataset 1 has no renderer of its own until this point; the line renderer joins the
        // percentage points with a line and marks each one with a shape.
        adcCategoryPlot.setRenderer(1, lineRenderer);

        // FORWARD draws dataset 0 first, so the percentage line sits on top of the bars.
        adcCategoryPlot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

        // Building each legend from a single renderer keeps the bar series and the line series in
        // separate boxes.
        LegendTitle barLegend = new LegendTitle(adcCategoryPlot.getRenderer(0));
        barLegend.setMargin(new RectangleInsets(2, 2, 2, 2));
        barLegend.setFrame(new BlockBorder());

        LegendTitle lineLegend = new LegendTitle(adcCategoryPlot.getRenderer(1));
        lineLegend.setMargin(new RectangleInsets(2, 2, 2, 2));
        lineLegend.setFrame(new BlockBorder());

        BlockContainer legendContainer = new BlockContainer(new BorderArrangement());
        legendContainer.add(barLegend, RectangleEdge.LEFT);
        legendContainer.add(lineLegend, RectangleEdge.RIGHT);
        // Added without an edge, this 2000-unit-wide empty block takes the center and pushes the
        // two legends out to the left and right edges.
        legendContainer.add(new EmptyBlock(2000, 0));
        CompositeTitle legendTitle = new CompositeTitle(legendContainer);
        legendTitle.setPosition(RectangleEdge.BOTTOM);
        chart.addSubtitle(legendTitle);

        ChartUtilities.applyCurrentTheme(chart);
        return chart;
    }

    public static void main(final String[] args) throws IOException,
        CloneNotSupportedException {

        // A static default; it must be set before createBarChart makes its BarRenderer, or the
        // bars keep their shadows.
        BarRenderer.setDefaultShadowsVisible(false);

        String dataFile = args[0];
        String imgName = args[1];
        int width = Integer.parseInt(args[2]);
        int height = Integer.parseInt(args[3]);
        String chartTitle = args[4];
        String barLegend1Title = args[5];
        String barLegend2Title = args[6];
        String lineLegendTitle = args[7];
        String xAxisTitle = args[8];
        String leftYAxisTitle = args[9];
        String rightYAxisTitle = args[10];
        String fileLocation = args[11];
        int chartDays = Integer.parseInt(args[12]);

        Set<ActivationData> data = ActivationDataParser.getActivationData(dataFile);
        Set<ActivationData> subSet = data;
        // Keep only the most recent chartDays entries
        if (chartDays < data.size()) {
            // The parser's set is sorted by date, so the tail of the list holds the latest days:
            // with 30 records and chartDays 7, subList(23, 30) keeps the last seven. chartDays
            // must not be negative, and zero gives an empty chart. The new TreeSet keeps date
            // order for createDatasets.
            subSet = new TreeSet<>(new ArrayList<>(data).subList(data.size() - chartDays, data.size()));
        }

        String current = formatDate(Calendar.getInstance(), dirFormat);
        String fullPath = fileLocation + "/" + current;

        // mkdirs also creates missing parent folders and does nothing if the folder already
        // exists.
        new File(fullPath).mkdirs();
        // A quality of 1 asks for the highest JPEG quality.
        ChartUtilities.saveChartAsJPEG(new File(fullPath + "/" + imgName), 1, createChart(subSet, chartTitle, barLegend1Title, barLegend2Title,
                                                                                          lineLegendTitle, xAxisTitle, leftYAxisTitle,
                                                                                          rightYAxisTitle), width, height);
    }
}
