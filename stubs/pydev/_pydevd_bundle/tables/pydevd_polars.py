# Stand-in for the debugger's table helper of polars values, written here from the plug-in's table commands.
import polars as pl


def get_type(table):
    return str(type(table))


def get_shape(table):
    return str(table.shape)


def get_head(table):
    return table.head(1)._repr_html_()


def get_column_types(table):
    frame = table.to_frame() if isinstance(table, pl.Series) else table
    return '\n'.join(str(dtype) for dtype in frame.dtypes)


def display_data(table, start_index, end_index, format=None):
    with pl.Config(tbl_rows=-1):
        print(table[start_index:end_index]._repr_html_())


def get_column_descriptions(table):
    with pl.Config(tbl_rows=-1):
        return table.describe(percentiles=(0.05, 0.25, 0.5, 0.75, 0.95))._repr_html_()


def get_value_occurrences_count(table):
    from _pydevd_bundle.tables import pydevd_pandas
    return pydevd_pandas.get_value_occurrences_count(table.to_pandas())
