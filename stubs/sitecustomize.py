# Stand-in for the host IDE's plot helpers: on the Python path of a run with plots in the IDE, it draws through the matplotlib backend.
import os
os.environ.setdefault('MPLBACKEND', 'module://pycharm_matplotlib_backend')
