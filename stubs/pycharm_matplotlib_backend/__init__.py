# Stand-in for the host IDE's matplotlib backend: show() posts each open figure as PNG to the IDE's display server.
import base64, io, json, os, urllib.request
from matplotlib.backend_bases import FigureManagerBase as FigureManager
from matplotlib.backends.backend_agg import FigureCanvasAgg as FigureCanvas
from matplotlib._pylab_helpers import Gcf


def show(*args, **kwargs):
    start = os.environ.get('PYCHARM_MATPLOTLIB_INDEX')
    for manager in Gcf.get_all_fig_managers():
        png = io.BytesIO()
        manager.canvas.figure.savefig(png, format='png')
        message = {'type': 'matplotlib', 'project_id': os.environ['PYCHARM_PROJECT_ID'], 'image_base64': base64.b64encode(png.getvalue()).decode(),
                   'plot_index': int(start) + manager.num if start else -1}
        urllib.request.urlopen(os.environ['PYCHARM_DISPLAY_HTTP_PROXY'] + '/api/python/display', json.dumps(message).encode())
